/*
 * Routes clicks from the confirmation screen's two buttons to the fragment. The resend button asks
 * for a new code, the next button submits the entered one, and any other view id is ignored.
 */
package com.nordafen.im;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final ConfirmCodeFragment fragment;

    ConfirmClickListener(ConfirmCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reqcode:
                fragment.resendCode();
                break;
            case R.id.next:
                fragment.submitCode();
                break;
            default:
                break;
        }
    }
}
