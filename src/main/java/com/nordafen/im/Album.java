package com.nordafen.im;

/**
 * A device album: the media of one folder (MediaStore bucket), identified by the bucket id
 * in "category_id", with its folder in "category_path".
 */
public class Album extends MediaGroup {

    public Album(MediaType type, PropertyMap properties) {
        super(type, properties);
    }

    public int getAlbumId() {
        Object id = properties.get("category_id");
        // A missing or non-Integer id gives 0.
        return id instanceof Integer ? (Integer) id : 0;
    }

    public String getCategoryPath() {
        Object path = properties.get("category_path");
        // A missing path gives "" rather than null.
        return path != null ? path.toString() : "";
    }
}
