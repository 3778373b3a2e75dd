package com.nordafen.im;

/**
 * The device's media could not be read (no media store, or no permission to read it).
 */
public class MediaException extends Exception {

    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }
}
