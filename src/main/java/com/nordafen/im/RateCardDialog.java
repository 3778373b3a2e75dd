package com.nordafen.im;

import android.content.Context;

import com.nordafen.im.rate.RateGuideView;

/**
 * Rate dialog: confirming opens the app market, and declining opens a feedback email instead.
 */
public final class RateCardDialog extends RateDialogFragment {
    final Context context;
    final String message;

    RateCardDialog(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onRateConfirmed(boolean rate) {
        if (rate) {
            ActivityHelper.launchAppMarket(context, context.getPackageName(), "SHAREit", message, true);
            // The guide overlay is only shown when the Play Store package is installed, one second
            // after the market opens.
            if (PackageUtil.isInstalled(context, "com.android.vending")) {
                RateGuideView dlg = new RateGuideView(context);
                dlg.showDelayed(1000L);
            }
        } else {
            EmailIntentHelper.sendFeedbackEmail(context, "feedback@mail.example",
                    context.getResources().getString(R.string.common_feedback_five_star_title));
        }
    }

    @Override
    public void onRateCancelled() {

    }
}
