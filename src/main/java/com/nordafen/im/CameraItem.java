package com.nordafen.im;

/**
 * A local photo, listed in the album of its folder.
 */
public class CameraItem extends MediaItem {

    public CameraItem(String path, String name, int albumId, String albumName) {
        // Always of type PHOTO; the album id and name come from the caller.
        super(MediaType.PHOTO, path, name, albumId, albumName);
    }
}
