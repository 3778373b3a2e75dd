/*
 * Fades the flash view from fully opaque to transparent over 400 ms and hands the end of the
 * animation to a FadeOutListener.
 */
package com.nordafen.im;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.nordafen.im.main.MainActivity;

public class FlashFadeTask extends TaskRunner.CallbackTask {
    final MainActivity activity;

    public FlashFadeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Exception exception) {
        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(400L);
        // Keeps the final alpha of 0 after the animation ends, so the view does not show again
        // before FadeOutListener removes it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeOutListener(this));
        MainActivity.getFlashView(activity).startAnimation(animation);
    }
}
