/*
 * Starts the camera preview on the record preview view's surface texture and then sets the shared
 * recording flag, logging the step first.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.RecordFragment;

public class RecordPreviewTask implements Runnable {
    final RecordFragment fragment;

    public RecordPreviewTask(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AppLog.info("UI.RecordFragment", "startPreview");
        CameraManager.startPreview(RecordFragment.getPreviewView(fragment).getSurfaceTexture());
        // The flag comes from a static accessor with no fragment argument, so it is shared rather
        // than held per fragment.
        RecordFragment.getRecordingFlag().set(true);
    }
}
