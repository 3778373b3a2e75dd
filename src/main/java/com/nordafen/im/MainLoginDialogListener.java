/*
 * Both buttons clear the force-logout preference, and only OK goes on to open the login screen.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.me.account.login.LoginActivity;

public class MainLoginDialogListener extends CommonDialogFragment {
    @Override
    public void onOkClicked() {
        AccountPreferences.setForceLogout(false);
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onCancelClicked() {
        AccountPreferences.setForceLogout(false);
    }
}
