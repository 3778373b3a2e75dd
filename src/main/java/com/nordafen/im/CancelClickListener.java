/*
 * Click handler for the rate dialog's cancel button: it closes the dialog, then reports the
 * cancellation to the dialog's subclass.
 */
package com.nordafen.im;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final RateDialogFragment dialog;

    CancelClickListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        dialog.onRateCancelled();
    }
}
