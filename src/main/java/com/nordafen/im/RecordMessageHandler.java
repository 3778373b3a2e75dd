/*
 * Runs the long-press start of a video on the UI handler. Message 4096, which RecordTouchListener
 * sends one second after the shutter goes down, starts the button's recording state and the timer.
 * It then picks a new video file and asks the record fragment to shoot into it.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

import com.nordafen.im.snap.record.ToolbarFragment;

import java.io.File;

public class RecordMessageHandler extends Handler {
    final ToolbarFragment toolbar;

    public RecordMessageHandler(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // sent after the record button has been held long enough: start a video
            case 4096: {
                ToolbarFragment.getRecordButton(toolbar).startRecording();
                ToolbarFragment.startTimerFor(toolbar);
                // Names the file after the current time in milliseconds, inside the videos
                // directory.
                String videoPath = AppStorage.getVideosDir().getPath() + File.separator + System.currentTimeMillis() + ".mp4";
                // The path is added to the list before the camera check, so it is listed even when
                // the toast branch runs.
                ToolbarFragment.getVideoPaths(toolbar).add(videoPath);
                if (CameraManager.getCamera() == null) {
                    // Shows a toast for 3000 ms when no camera is open, and no video is shot.
                    ToastUtils2.showToastResource(toolbar.getContext(), R.string.camera_video_size_no_support, 3000);
                } else {
                    ToolbarFragment.getRecordFragment(toolbar).shootVideo(videoPath);
                }
                break;
            }
        }
    }
}
