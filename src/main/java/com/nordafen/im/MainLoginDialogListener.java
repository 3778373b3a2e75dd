package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.account.login.LoginActivity;

/**
 * Dialog shown for a forced logout. Either button clears the force-logout flag so the prompt is
 * not raised again.
 */
public class MainLoginDialogListener extends CommonDialogFragment {
    final MainActivity activity;

    public MainLoginDialogListener() {
        this(null);
    }

    public MainLoginDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOkClicked() {
        // The flag is cleared before login opens. A restored dialog has no activity field, so the
        // one it is attached to is used.
        AccountPreferences.setForceLogout(false);
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onCancelClicked() {
        AccountPreferences.setForceLogout(false);
    }
}
