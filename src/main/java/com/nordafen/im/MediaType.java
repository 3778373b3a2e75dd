package com.nordafen.im;

/**
 * The kinds of local media the albums scan: photos, videos and music.
 */
public enum MediaType {
    PHOTO, VIDEO, MUSIC
}
