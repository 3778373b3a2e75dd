package com.nordafen.im;

/**
 * Load state of a media group: whether its items have been filled in.
 */
public class LoadInfo {

    public enum Status {
        NOT_LOADED, LOADED
    }

    /**
     * Starts as NOT_LOADED until setStatus changes it.
     */
    private Status status = Status.NOT_LOADED;

    public void setStatus(Status status) {
        this.status = status;
    }
}
