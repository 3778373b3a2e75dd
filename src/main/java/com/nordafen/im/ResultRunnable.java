package com.nordafen.im;

/**
 * Dispatches the pending call's callback with code 0 and no result.
 */
class ResultRunnable implements Runnable {
    /**
     * Only the pending call's callback is used.
     */
    final AsyncCall.PendingCall pending;

    ResultRunnable(AsyncCall.PendingCall pending) {
        this.pending = pending;
    }

    @Override
    public void run() {
        CallbackDispatcher.dispatch(pending.callback, 0, null);
    }
}
