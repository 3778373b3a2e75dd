/*
 * Click handler for the video player that finishes the activity when the clicked view is the back
 * button. Clicks on any other view id are ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.media.video.VideoPlayerActivity;

public class VideoPlayerBackClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    public VideoPlayerBackClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                activity.finish();
                break;
        }
    }
}
