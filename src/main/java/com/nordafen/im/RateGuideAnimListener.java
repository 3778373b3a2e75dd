/*
 * Hides the rate guide view when the animation ends; the start callback only passes through to the
 * adapter's default.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.nordafen.im.rate.RateGuideView;

public class RateGuideAnimListener extends AnimatorListenerAdapter {
    final RateGuideView rateGuide;

    public RateGuideAnimListener(RateGuideView rateGuide) {
        this.rateGuide = rateGuide;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        rateGuide.hide();
    }
}
