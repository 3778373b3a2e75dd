package com.nordafen.im;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordafen.im.about.AboutActivity;

/**
 * Resets the about screen's version tap count when the 2 s after a tap pass without a third tap.
 */
public class AboutHandler extends Handler {
    final AboutActivity activity;

    public AboutHandler(AboutActivity activity) {
        // Bound to the main looper, so the reset runs on the UI thread whatever thread builds it.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message 0 resets the count; any other is ignored.
        if (msg.what == 0) {
            activity.tapCount = 0;
        }
    }
}
