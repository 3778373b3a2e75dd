package com.nordafen.im;

import android.view.View;

import com.nordafen.im.about.AboutActivity;

/**
 * Counts taps on the about screen's version text; the third opens the product settings.
 */
public class VersionClickListener implements View.OnClickListener {
    final AboutActivity activity;

    public VersionClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap count and the third-tap check live in AboutActivity. Each tap is only forwarded.
        AboutActivity.callCountTap(activity);
    }
}
