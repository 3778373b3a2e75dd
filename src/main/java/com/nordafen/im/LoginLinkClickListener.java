/*
 * Sends clicks on the registration screen's right-hand link view to openLogin; any other view id
 * is ignored.
 */
package com.nordafen.im;

import android.view.View;

class LoginLinkClickListener implements View.OnClickListener {
    final RegisterFragment fragment;

    LoginLinkClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                fragment.openLogin();
                break;
            default:
                break;
        }
    }
}
