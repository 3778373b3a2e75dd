/*
 * Click handler for the flash screen's start button: when the agree box is checked it records
 * consent, marks the agreement as passed and starts the ad countdown.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class FlashAcceptListener implements View.OnClickListener {
    final FlashView flashView;

    public FlashAcceptListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onClick(View v) {
        // An unchecked box makes the click do nothing, so no consent is stored.
        if (FlashView.getAgreeChecked(this.flashView).booleanValue()) {
            AppPreferences.setUserProtocolAgreed(FlashView.getActivity(this.flashView), true);
            FlashView.setSkipAgreement(this.flashView, true);
            FlashView.callStartCountdown(this.flashView, FlashView.getAdDuration(this.flashView));
        }
    }
}
