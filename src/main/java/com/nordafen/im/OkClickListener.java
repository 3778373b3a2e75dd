/*
 * Handles the rate dialog's confirm button. It closes the dialog, then passes the recommended flag
 * set by the rating listener to onRateConfirmed.
 */
package com.nordafen.im;

import android.view.View;

class OkClickListener implements View.OnClickListener {

    final RateDialogFragment dialog;

    OkClickListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.onRateConfirmed(dialog.recommended);
    }
}
