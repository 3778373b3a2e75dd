package com.nordafen.im;

import com.nordafen.im.rate.RateGuideView;

/**
 * Hides the rate guide when its animation ends, so the guide lasts exactly one animation run.
 */
public class RateGuideAnimListener extends AnimatorBase {
    final RateGuideView rateGuide;

    public RateGuideAnimListener(RateGuideView rateGuide) {
        this.rateGuide = rateGuide;
    }

    @Override
    public void onAnimationStart(Animation2 animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animation2 animation) {
        super.onAnimationEnd(animation);
        rateGuide.hideGuide();
    }
}
