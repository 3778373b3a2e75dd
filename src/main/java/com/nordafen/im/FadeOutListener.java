/*
 * Finishes the flash-view fade started by FlashFadeTask. When the animation ends, it takes the
 * flash view out of the main container, hides its menu and schedules a LoginCheckTask; the start
 * and repeat callbacks do nothing.
 */
package com.nordafen.im;

import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.nordafen.im.main.MainActivity;

class FadeOutListener implements Animation.AnimationListener {
    final FlashFadeTask task;

    FadeOutListener(FlashFadeTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((FrameLayout) task.activity.findViewById(R.id.main_container)).removeView(MainActivity.getFlashView(task.activity));
        MainActivity.getFlashView(task.activity).hideMenu();
        // Runs the check once, 500 ms from now.
        TaskRunner.schedule(new LoginCheckTask(this), 0L, 500L);
    }
}
