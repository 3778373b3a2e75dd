package com.nordafen.im;

/**
 * A local item that is played rather than shown (video or music). In the merged gallery these are
 * opened, not checked, and sit outside the photo albums.
 */
public class ContentItem extends MediaItem {

    /**
     * The item keeps only the fields MediaItem holds and adds no state of its own.
     */
    public ContentItem(MediaType type, String path, String name, int albumId, String albumName) {
        super(type, path, name, albumId, albumName);
    }
}
