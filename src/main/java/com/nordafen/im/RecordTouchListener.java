/*
 * Turns touches on the shutter into photos or videos. A press stores its y position and time and
 * schedules message 4096 for one second later, which RecordMessageHandler turns into a video
 * start. Releasing within the second cancels the message and takes a photo. Releasing later stops
 * the timer and video, then either closes the screen, if a slide up armed cancelling, or submits
 * the video. Moves update the tip and armed state, and a system cancel stops or aborts without
 * submitting.
 */
package com.nordafen.im;

import android.view.MotionEvent;
import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

import java.io.File;

public class RecordTouchListener implements View.OnTouchListener {
    final ToolbarFragment toolbar;

    public RecordTouchListener(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are ignored while the cancel flag marks a pending photo, or when the fragment is
        // absent or not recording; the method still returns true either way.
        if (ToolbarFragment.getRecordFragment(toolbar) != null && ToolbarFragment.getRecordFragment(toolbar).isRecording() && !ToolbarFragment.isCancelFlag(toolbar)) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // The press y is kept in the selected index field and compared against later
                    // move positions.
                    ToolbarFragment.setSelectedIndex(toolbar, (int) event.getY());
                    ToolbarFragment.setStartTime(toolbar, System.currentTimeMillis());
                    ToolbarFragment.postCameraTipsFor(toolbar, 0);
                    // video recording starts only if the button is still held after a second
                    ToolbarFragment.getUiHandler(toolbar).sendMessageDelayed(ToolbarFragment.getUiHandler(toolbar).obtainMessage(4096), 1000L);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (System.currentTimeMillis() - ToolbarFragment.getStartTime(toolbar) < 1000L) {
                        // a short tap takes a photo instead
                        ToolbarFragment.getUiHandler(toolbar).removeMessages(4096);
                        ToolbarFragment.setStartTime(toolbar, -1L);
                        // Blocks further touches until PhotoCaptureCallback clears the flag.
                        ToolbarFragment.setCancelFlag(toolbar, true);
                        String photoPath = AppStorage.getPhotosDir().getPath() + File.separator + System.currentTimeMillis() + ".jpg";
                        ToolbarFragment.getRecordFragment(toolbar).shootPhoto(photoPath, new PhotoCaptureCallback(this, photoPath));
                    } else {
                        ToolbarFragment.stopTimerFor(toolbar);
                        ToolbarFragment.getRecordFragment(toolbar).stopVideo();
                        // True only while the latest move ended 90 or more pixels above the press,
                        // as set in the move branch.
                        if (ToolbarFragment.isRecordingActive(toolbar)) {
                            toolbar.getActivity().finish();
                        } else {
                            ToolbarFragment.submitVideoFor(toolbar);
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // While the record tips text is gone, moves neither arm nor disarm cancelling.
                    if (ToolbarFragment.getRecordTipsText(toolbar).getVisibility() == View.GONE) {
                        break;
                    }
                    int moveY = (int) event.getY();
                    // sliding up far enough arms cancelling the recording on release
                    if (ToolbarFragment.getSelectedIndex(toolbar) - moveY >= 90) {
                        ToolbarFragment.setRecordingActive(toolbar, true);
                        ToolbarFragment.postReleaseCancelTipFor(toolbar);
                    } else {
                        ToolbarFragment.setRecordingActive(toolbar, false);
                        ToolbarFragment.postRecordTipsFor(toolbar, 0);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancel after the one-second threshold stops a running video; an earlier
                    // cancel removes the pending start message.
                    if (System.currentTimeMillis() - ToolbarFragment.getStartTime(toolbar) >= 1000L) {
                        ToolbarFragment.stopTimerFor(toolbar);
                        ToolbarFragment.getRecordFragment(toolbar).stopVideo();
                    } else {
                        ToolbarFragment.getUiHandler(toolbar).removeMessages(4096);
                    }
                    break;
                }
                default:
            }
        }
        // Returning true keeps the rest of the gesture coming to this listener, even for ignored
        // events.
        return true;
    }
}
