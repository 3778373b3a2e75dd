/*
 * Callbacks for one transfer; onProgress receives the running byte total of the current request.
 */
package com.nordafen.im;

public interface TransferListener {
    void onProgress(TransferInfo info, long bytesCurrent);
    void onCompleted(TransferInfo info);
    void onError(TransferInfo info, Exception ex);
    void onThumbDone(TransferInfo info);
    void onCanceled(TransferInfo info);
}
