/*
 * Completion callback that hands the flash screen's result to the FlashView callback. It passes
 * the ad view when the ad result succeeded and no ad is still loading, and the plain flash screen
 * otherwise; with no callback set, nothing happens.
 */
package com.nordafen.im;

import com.nordafen.im.main.flash.FlashView;

public class FlashCallbackTask extends TaskHelper.CallbackTask {
    final FlashView flashView;
    final long startTime;

    public FlashCallbackTask(FlashView flashView, long startTime) {
        this.flashView = flashView;
        this.startTime = startTime;
    }

    @Override
    public void callback(Exception e) {
        // A zero start time always proceeds; a nonzero one proceeds only once the agreement has
        // been passed and the ad has not finished.
        if (this.startTime != 0 && (!FlashView.isSkipAgreement(this.flashView) || FlashView.isAdFinished(this.flashView))) {
            return;
        }
        if (FlashView.getAdResult(this.flashView) == null || !FlashView.getAdResult(this.flashView).isSuccess() || FlashView.isAdLoading(this.flashView)) {
            if (FlashView.getFlashCallback(this.flashView) != null) {
                FlashView.getFlashCallback(this.flashView).onFlashAction(FlashView.getFlashScreen(this.flashView));
            }
        } else if (FlashView.getFlashCallback(this.flashView) != null) {
            FlashView.getFlashCallback(this.flashView).onFlashAction(FlashView.getAdView(this.flashView));
        }
    }
}
