/*
 * Shows a ConfirmCodeFragment by itself under the sign-up title; no arguments are given to the
 * fragment, and the return button closes the activity.
 */
package com.nordafen.im.me.account.register;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.ConfirmCodeFragment;
import com.nordafen.im.R;

public class RegisterConfirmActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        setTitleString(getResources().getString(R.string.login_signup));
        // Added only on first creation, because after recreation the fragment manager restores it
        // and adding again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, new ConfirmCodeFragment()).commit();
        }
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    protected void onRightButtonClick() {

    }
}
