package com.nordafen.im;

import java.util.UUID;

/**
 * The Beyla events' way out: it numbers and keeps each event recorded, and, as the upload policy
 * decides, starts one upload at a time (UploadTask), which goes on while events are left.
 */
public class EventSender {
    final EventRecord record = new EventRecord();
    final UploadPolicy uploadPolicy = new UploadPolicy();
    final int sdkVer = 102;
    volatile Session session;
    /**
     * The flag is volatile because the upload task runs on another thread.
     */
    volatile boolean uploading = false;

    public EventSender() {
        // The numbering is seeded from this record before any event is recorded.
        EventSnGenerator.initSn(record);
    }

    /**
     * Starts a new session; the uploads made from now on carry its id.
     */
    public void startSession() {
        session = new Session(UUID.randomUUID().toString());
    }

    public void endSession() {
        session = null;
    }

    void recordEvent(Event event) {
        event.setSn(EventSnGenerator.nextSn());
        record.add(event);
    }

    synchronized void send(UploadPolicy.EventKind kind) {
        // While an upload is running, every further send returns here without starting a second
        // task.
        if (uploading || !uploadPolicy.needUpload(kind, record.size())) {
            return;
        }
        uploading = true;
        TaskRunner.execute(new UploadTask(this));
    }

    /**
     * A stats session, named by a random id.
     */
    static final class Session {
        private final String id;

        Session(String id) {
            this.id = id;
        }

        String getSession() {
            return id;
        }
    }
}
