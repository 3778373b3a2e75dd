package com.nordafen.im;

/**
 * A local video with its length in milliseconds.
 */
public class VideoItem extends ContentItem {

    private final long duration;

    /**
     * duration is in milliseconds, and the media type is always VIDEO.
     */
    public VideoItem(String path, String name, int albumId, String albumName, long duration) {
        super(MediaType.VIDEO, path, name, albumId, albumName);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
