package com.nordafen.im;

import java.util.UUID;

/**
 * When the Beyla events go up: at once when the home page is entered, a page is left or the
 * events are flushed; otherwise once a batch has gathered. An upload that failed and may be
 * retried keeps its upload key, so the server can tell the second try from a new batch, and the
 * next try waits a little.
 */
public class UploadPolicy {

    public enum EventKind {
        DEFAULT, IN_HOMEPAGE, PAGE_IN_EVENT, PAGE_OUT_EVENT, CUSTOM_EVENT, CONTINUE_UPLOAD
    }

    private static final int BATCH_SIZE = 10;
    private static final long RETRY_DELAY = 5000L;

    private String uploadKey;
    private boolean lastFailed;
    private boolean retry;

    /**
     * Whether the events waiting should be uploaded now, after an event of the given kind; a
     * failed upload is not continued, it is tried again with the next event.
     */
    synchronized boolean needUpload(EventKind kind, int pending) {
        // Nothing waits, so nothing is sent, whatever the kind.
        if (pending == 0) {
            return false;
        }
        switch (kind) {
            case CONTINUE_UPLOAD:
                // Continues only after a success. After a failure the pending events wait for an
                // event of another kind.
                return !lastFailed;
            case PAGE_IN_EVENT:
            case CUSTOM_EVENT:
                // Page-in and custom events wait for a batch of 10. Every other kind uploads at
                // once.
                return pending >= BATCH_SIZE;
            default:
                return true;
        }
    }

    public synchronized long getDelay() {
        // 5000 ms only after a failed upload marked for retry, otherwise none.
        return lastFailed && retry ? RETRY_DELAY : 0L;
    }

    public synchronized String getUploadKey() {
        // Made lazily and returned unchanged until onUploadFinished clears it.
        if (uploadKey == null) {
            uploadKey = UUID.randomUUID().toString();
        }
        return uploadKey;
    }

    public synchronized void onUploadFinished(boolean success, boolean needRetry, Exception error) {
        lastFailed = !success;
        retry = needRetry;
        // The key survives only a failed upload that will be retried, so the retry sends the same
        // key.
        if (success || !needRetry) {
            uploadKey = null;
        }
    }
}
