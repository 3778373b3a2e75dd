/*
 * Hosts a ForgotPasswordFragment in the shared fragment container under the forgot password title.
 * The return button closes the activity, and every activity result is passed on to the fragment.
 */
package com.nordafen.im.me.account.password;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.FlashActivity;
import com.nordafen.im.ForgotPasswordFragment;
import com.nordafen.im.R;

public class ForgotPasswordActivity extends FlashActivity {

    private ForgotPasswordFragment forgotPasswordFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        forgotPasswordFragment = (ForgotPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // The fragment is added only when none has been restored, so recreation does not stack a
        // second copy in the container.
        if (forgotPasswordFragment == null) {
            forgotPasswordFragment = new ForgotPasswordFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, forgotPasswordFragment).commit();
        }
        setTitleString(getResources().getString(R.string.forgot_password_title));
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (forgotPasswordFragment != null) {
            forgotPasswordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
