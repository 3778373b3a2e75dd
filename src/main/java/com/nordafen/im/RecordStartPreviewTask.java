/*
 * Restarts the camera preview after a camera switch. RecordToolbarListener posts it 10 ms later,
 * and it reaches the preview view through that listener's fragment before setting the shared
 * recording flag.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.RecordFragment;

class RecordStartPreviewTask implements Runnable {
    final RecordToolbarListener listener;

    RecordStartPreviewTask(RecordToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AppLog.info("UI.RecordFragment", "startPreview");
        CameraManager.startPreview(RecordFragment.getPreviewView(listener.fragment).getSurfaceTexture());
        RecordFragment.getRecordingFlag().set(true);
    }
}
