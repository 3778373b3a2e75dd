package com.nordafen.im;

/**
 * A local music track; its album is the record it belongs to.
 */
public class GalleryItem extends ContentItem {

    /**
     * The type is always MUSIC; callers give only the path, the title and the album.
     */
    public GalleryItem(String path, String title, int albumId, String albumName) {
        super(MediaType.MUSIC, path, title, albumId, albumName);
    }
}
