package com.nordafen.im;

/**
 * Pipe lifecycle states, ordered from no connection to logged in.
 */
public enum PipeStatus {
    /**
     * CLOSED means WS connection is closed.
     */
    CLOSED,

    /**
     * CONNECTING means WS is trying to connect.
     */
    CONNECTING,

    /**
     * CONNECTED means WS is established and ready for data transmission, however, user may be not
     * logged in.
     */
    CONNECTED,

    /**
     * ONLINE means WS is established and user is logged in.
     */
    ONLINE;

    @Override
    public String toString() {
        return super.toString();
    }
}
