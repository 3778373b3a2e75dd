/*
 * Each view id maps to exactly one LoginFragment method: right, left, button and bottom_view.
 * Clicks on any other id fall through the switch and do nothing.
 */
package com.nordafen.im;

import android.view.View;

/**
 * Sends the footer links and the Facebook control of the login screen to the fragment's actions.
 */
class LoginClickListener implements View.OnClickListener
{
    final LoginFragment loginFragment;
    
    LoginClickListener(final LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.right: {
                this.loginFragment.openSignup();
                break;
            }
            case R.id.left: {
                this.loginFragment.openForgotPassword();
                break;
            }
            case R.id.button: {
                this.loginFragment.openFacebookLogin();
                break;
            }
            case R.id.bottom_view: {
                this.loginFragment.switchLoginMode();
                break;
            }
        }
    }
}
