/*
 * Runs one queued download on TransferManager's pool, then frees its key in pendingKeys so that
 * key can be requested again.
 */
package com.nordafen.im;

class TransferTask implements Runnable {
    final TransferManager owner;
    final TransferInfo info;
    final TransferListener listener;
    final String key;

    TransferTask(TransferManager owner, TransferInfo info, TransferListener listener, String key) {
        this.owner = owner;
        this.info = info;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        owner.downloader.download(info, listener);
        // The key is removed only after download returns, so it stays pending for the whole
        // transfer.
        owner.pendingKeys.remove(key);
    }
}
