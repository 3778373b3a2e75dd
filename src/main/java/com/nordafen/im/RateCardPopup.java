package com.nordafen.im;

import android.content.Context;

/**
 * Opens the rate card dialog; the context must be an BaseActivity, otherwise the cast fails.
 */
public class RateCardPopup {
    public static void show(Context context, String app) {
        RateCardDialog dlg = new RateCardDialog(context, app);
        dlg.show(((BaseActivity) context).getSupportFragmentManager(), "popupRateCard");
    }
}
