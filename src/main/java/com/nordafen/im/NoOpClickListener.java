/*
 * Click handler that ignores every click, so a view it is attached to reacts to taps with no
 * effect.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class NoOpClickListener implements View.OnClickListener {
    final FlashView flashView;

    public NoOpClickListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onClick(View v) {
        // do nothing
    }
}
