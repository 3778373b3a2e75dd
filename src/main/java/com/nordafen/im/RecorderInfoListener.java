/*
 * Reacts to recorder info events for the shared audio recorder. Reaching the maximum duration
 * stamps the stop time and calls stopRecord, which releases the recorder. Reaching the maximum
 * file size only logs the configured limit. The unknown event gets a debug line and all other
 * events are ignored.
 */
package com.nordafen.im;

import android.media.MediaRecorder;

class RecorderInfoListener implements MediaRecorder.OnInfoListener {
    final AudioRecorderManager manager;

    RecorderInfoListener(AudioRecorderManager audioRecorderManager) {
        this.manager = audioRecorderManager;
    }

    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        switch (what) {
            case 1:
                AppLog.debug("UI.AudioRecorderManager", "media record info unknown");
                return;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED /*800*/:
                this.manager.stopTime = System.currentTimeMillis();
                this.manager.stopRecord();
                AppLog.debug("UI.AudioRecorderManager", "media record info max duration reached. " + ((this.manager.stopTime - this.manager.startTime) / 1000));
                return;
            case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED /*801*/:
                AppLog.debug("UI.AudioRecorderManager", "media record info max file size reached. " + this.manager.maxFileSize);
                return;
            default:
                return;
        }
    }
}
