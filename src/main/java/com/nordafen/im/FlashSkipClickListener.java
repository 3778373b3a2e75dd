/*
 * Skip button handler: it reports the skip together with how long the flash was shown, then passes
 * the screen view stored in the button's tag to the flash callback.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class FlashSkipClickListener implements View.OnClickListener {
    final FlashView flashView;

    public FlashSkipClickListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onClick(View v) {
        View screen = (View) v.getTag();
        if (FlashView.getAdItem(this.flashView) != null) {
            // Shown time is now minus the flash start time; for example, a start at 1000 ms and a
            // click at 3500 ms reports 2500 ms.
            AdStats.instance.withCaller("FlashView.mSkipClickListener.onClick").reportSkip(FlashView.getAdItem(this.flashView), System.currentTimeMillis() - FlashView.getFlashStartTime(this.flashView));
        }
        if (FlashView.getFlashCallback(this.flashView) != null) {
            FlashView.getFlashCallback(this.flashView).onFlashAction(screen);
        }
    }
}
