package com.nordafen.im;

import android.content.Context;

/**
 * Base of the local media loaders: holds the context and makes the top-level groups.
 */
public class LocalMediaLoader {

    protected Context context;

    public LocalMediaLoader(Context context) {
        this.context = context;
    }

    /** A group identified by a plain id, such as "local_albums" or "items". */
    public MediaGroup createGroup(MediaType type, String id) {
        PropertyMap properties = new PropertyMap();
        // Only the id is set; the category keys stay absent.
        properties.put("id", id);
        return new MediaGroup(type, properties);
    }

    /** A category group, such as local music "/3" with id 3. */
    public MediaGroup createCategoryGroup(MediaType type, String path, int id) {
        PropertyMap properties = new PropertyMap();
        // The path doubles as the id: path "/3" with id 3 gives id "/3" and category_id 3.
        properties.put("id", path);
        properties.put("category_id", Integer.valueOf(id));
        properties.put("category_path", path);
        return new MediaGroup(type, properties);
    }
}
