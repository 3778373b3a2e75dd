/*
 * Process-wide registry that fans transfer events out to registered TransferListener2 instances.
 * Each notify method visits every listener, calls its callback only when its filter accepts the
 * message, and reports any exception so later listeners still run. Events map to callbacks as
 * follows: completed to onStart, prepared to onFinish, waiting to onSuccess.
 */
package com.nordafen.im;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class TransferNotifier {
    private static TransferNotifier instance;
    /**
     * Copy-on-write list: each notification iterates a snapshot, so listeners added or removed
     * during a notification take effect from the next one.
     */
    private List<TransferListener2> listeners = new CopyOnWriteArrayList<>();

    /**
     * Lazily created with double-checked locking; every caller shares the one instance and its
     * listener list.
     */
    public static TransferNotifier getInstance() {
        if (instance == null) {
            synchronized (TransferNotifier.class) {
                if (instance == null) {
                    instance = new TransferNotifier();
                }
            }
        }
        return instance;
    }

    private TransferNotifier() {
    }

    void addListener(TransferListener2 listener) {
        // Duplicates are not rejected: a listener added twice is notified twice per event, and
        // removeListener drops one occurrence per call.
        listeners.add(listener);
    }

    void removeListener(TransferListener2 listener) {
        listeners.remove(listener);
    }

    void notifyTaskCompleted(BaseMsg message) {
        for (TransferListener2 listener : listeners) {
            try {
                boolean mediaMessage = listener.filter(message);
                if (mediaMessage) {
                    listener.onStart(message);
                }
            } catch (Exception e) {
                // One failing listener is reported and skipped; the rest are still notified.
                Preconditions.reportError(e.getMessage());
            }
        }
    }

    void notifyTaskPrepared(BaseMsg message) {
        for (TransferListener2 listener : listeners) {
            try {
                boolean mediaMessage = listener.filter(message);
                if (mediaMessage) {
                    listener.onFinish(message);
                }
            } catch (Exception e) {
                Preconditions.reportError(e.getMessage());
            }
        }
    }

    void notifyTaskWaiting(BaseMsg message) {
        for (TransferListener2 listener : listeners) {

            try {
                if (listener.filter(message)) {
                    listener.onSuccess(message);
                }
            } catch (Exception e) {
                Preconditions.reportError(e.getMessage());
            }
        }
    }

    void notifyProgress(BaseMsg message, long current, long total) {
        // The upload and conversion code passes a percentage here with total 100.
        LogUtils.d("Cloud.progress", "notifyOnSendProgress: current=" + current + "; total=" + total);
        for (TransferListener2 listener : listeners) {
            try {
                boolean mediaMessage = listener.filter(message);
                if (mediaMessage) {
                    listener.onProgress(message, current, total);
                }
            } catch (Exception e) {
                Preconditions.reportError(e.getMessage());
            }
        }
    }

    /**
     * A toast is shown before any listener runs, even when no listener accepts the message. Every
     * error here is a send that failed, so the chat message's conversation is marked.
     */
    void notifyError(BaseMsg message, int code, String reason) {
        ToastUtils.show(10000L, false, NetworkUtils.getNetworkName(), reason);
        if (message instanceof ChatMessage) {
            SessionCache.getInstance().markSendFailed((ChatMessage) message);
        }
        for (TransferListener2 listener : listeners) {
            try {
                boolean filter = listener.filter(message);
                if (filter) {
                    listener.onError(message, code, reason);
                }
            } catch (Exception e) {
                Preconditions.reportError(e.getMessage());
            }
        }
    }
}
