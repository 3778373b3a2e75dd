package com.nordafen.im;

import android.content.Context;
import android.os.Bundle;

import com.nordafen.im.rate.RateGuideView;

/**
 * Rate dialog: confirming opens the app market, and declining opens a feedback email instead.
 */
public final class RateCardDialog extends RateDialogFragment {
    final Context context;
    final String message;

    public RateCardDialog() {
        this(null, null);
    }

    RateCardDialog(Context context, String message) {
        this.context = context;
        this.message = message;
        // Kept in the arguments so a dialog restored after recreation has the same message.
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public void onRateConfirmed(boolean rate) {
        Context context = this.context != null ? this.context : getActivity();
        // The constructor always sets the arguments, and a restored dialog gets the saved ones.
        String message = getArguments().getString("message");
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
