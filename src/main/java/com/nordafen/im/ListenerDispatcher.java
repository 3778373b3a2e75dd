/*
 * Sends message lifecycle events to every registered MessageListener2 whose filter accepts the
 * message. The receiver, the receive handler and the download callbacks all share this one
 * process-wide instance, so a listener added through MessageReceiver.addListener hears start,
 * progress, error and finish events from all of them. Each dispatch method runs on the caller's
 * thread.
 */
package com.nordafen.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ListenerDispatcher {
    private static ListenerDispatcher instance;
    /**
     * Iteration works on a snapshot, so a listener may register or unregister during a dispatch
     * loop without disturbing it.
     */
    private List<MessageListener2> listeners = new CopyOnWriteArrayList<>();

    private ListenerDispatcher() {
    }

    public static ListenerDispatcher getInstance() {
        if (instance == null) {
            synchronized (ListenerDispatcher.class){
                if (instance == null) {
                    instance = new ListenerDispatcher();
                }
            }
        }
        return instance;
    }

    void register(MessageListener2 listener) {
        listeners.add(listener);
    }

    void unregister(MessageListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * Despite its name this delivers onStart; MessageReceiver.enqueue and the thumbnail step of a
     * download call it.
     */
    void dispatchCompleted(BaseMsg msg) {
        for (MessageListener2 listener : listeners) {
            try {
                if (listener.filter(msg)) {
                    listener.onStart(msg);
                }
            } catch (Exception ex) {
                // A listener that throws is reported through ArgChecker.check with the exception
                // text, and the loop goes on to the next listener.
                ArgChecker.check(ex.getMessage());
            }
        }
    }

    void dispatchProgress(BaseMsg msg, long current, long total) {
        for (MessageListener2 listener : listeners) {
            try {
                if (listener.filter(msg)) {
                    listener.onProgress(msg, current, total);
                }
            } catch (Exception ex) {
                ArgChecker.check(ex.getMessage());
            }
        }
    }

    void dispatchError(BaseMsg msg, int errorCode, String errorMsg) {
        for (MessageListener2 listener : listeners) {
            try {
                if (listener.filter(msg)) {
                    listener.onError(msg, errorCode, errorMsg);
                }
            } catch (Exception ex) {
                ArgChecker.check(ex.getMessage());
            }
        }
    }

    /**
     * Sends onFinish to each accepting listener; receiver and handler use this as their final
     * "done" event.
     */
    void dispatchSent(BaseMsg msg) {
        for (MessageListener2 listener : listeners) {
            try {
                if (listener.filter(msg)) {
                    listener.onFinish(msg);
                }
            } catch (Exception ex) {
                ArgChecker.check(ex.getMessage());
            }
        }
    }

}
