/*
 * Toolbar callbacks for the record screen: onRecordStart switches cameras, and onRecordStop sets
 * the beauty level from whether the camera is mirrored, 3 if so and 0 if not.
 */
package com.nordafen.im;

import com.nordafen.im.snap.record.RecordFragment;
import com.nordafen.im.snap.record.ToolbarFragment;

public class RecordToolbarListener implements ToolbarFragment.ToolbarListener {
    final RecordFragment fragment;

    public RecordToolbarListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordStart() {
        // The order matters. It clears the flag, stops the preview, releases the surface texture,
        // switches the camera and refreshes the view. It then restarts the preview 10 ms later
        // through RecordStartPreviewTask, which sets the flag again.
        RecordFragment.getRecordingFlag().set(false);
        CameraManager.stopPreview();
        RecordFragment.getPreviewView(fragment).releaseSurfaceTexture();
        CameraManager.switchCamera();
        RecordFragment.refreshPreview(fragment);
        TaskRunner.postDelayed(new RecordStartPreviewTask(this), 10L);
    }

    @Override
    public void onRecordStop() {
        if (CameraManager.isMirrored()) {
            RecordFragment.getPreviewView(fragment).setBeautyLevel(3);
        } else {
            RecordFragment.getPreviewView(fragment).setBeautyLevel(0);
        }
    }
}
