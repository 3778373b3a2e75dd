/*
 * Shows the rate guide view and ignores any exception passed to it.
 */
package com.nordafen.im;

import com.nordafen.im.rate.RateGuideView;

public class RateGuideTask extends TaskRunner.CallbackTask {
    final RateGuideView rateGuide;

    public RateGuideTask(RateGuideView rateGuide) {
        this.rateGuide = rateGuide;
    }

    @Override
    public void callback(Exception exception) {
        rateGuide.show();
    }
}
