/*
 * Logs recorder errors for the shared audio recorder. The unknown error and a dead media server
 * each get a debug line, other codes are ignored, and no error stops or resets the recording.
 */
package com.nordafen.im;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final AudioRecorderManager manager;

    RecorderErrorListener(AudioRecorderManager audioRecorderManager) {
        this.manager = audioRecorderManager;
    }

    @Override
    public void onError(MediaRecorder recorder, int error, int extra) {
        switch (error) {
            case 1:
                AppLog.debug("UI.AudioRecorderManager", "media record error unknown");
                return;
            case MediaRecorder.MEDIA_ERROR_SERVER_DIED /*100*/:
                AppLog.debug("UI.AudioRecorderManager", "media record error server died");
                return;
            default:
                return;
        }
    }
}
