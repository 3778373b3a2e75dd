package com.nordafen.im;

/**
 * One local media file found by MediaScanner: its path, display name and the album (MediaStore
 * bucket) it belongs to. Two items are equal when they have the same type and path, so a rescan
 * finds the items kept in a selection.
 */
public class MediaItem extends MediaEntity {

    private final String path;
    private final String name;
    private final int albumId;
    private final String albumName;

    public MediaItem(MediaType type, String path, String name, int albumId, String albumName) {
        super(type, null);
        this.path = path;
        this.name = name;
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        return type == other.type && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + (path == null ? 0 : path.hashCode());
    }
}
