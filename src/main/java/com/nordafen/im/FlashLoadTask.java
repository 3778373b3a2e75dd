/*
 * Background task whose execute step stores the loaded flash ad item in the FlashView. Its
 * callback shows the ad when one arrived and no ad is already loading.
 */
package com.nordafen.im;

import com.nordafen.im.main.flash.FlashView;

public class FlashLoadTask extends TaskHelper.BackgroundTask {
    final FlashView flashView;

    public FlashLoadTask(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void execute() {
        FlashView.setAdItem(this.flashView, AdStats.loadFlashAd(this.flashView.getContext().getApplicationContext()));
    }

    @Override
    public void callback(Exception e) {
        if (FlashView.getAdItem(this.flashView) != null && !FlashView.isAdLoading(this.flashView)) {
            FlashView.callShowAd(this.flashView);
        }
        // The start time is reset after every load, whether or not an ad was shown, and the skip
        // report measures from it.
        FlashView.setFlashStartTime(this.flashView, System.currentTimeMillis());
        FlashView.callRefreshStartTime(this.flashView);
    }
}
