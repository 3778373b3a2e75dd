/*
 * Task callback that ignores the exception it receives and resets the login fragment's focus and
 * keyboard through LoginActivity's static fragment accessor.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.login.LoginActivity;

public class LoginFailureCallback extends TaskHelper.CallbackTask
{
    final LoginActivity loginActivity;
    
    public LoginFailureCallback(final LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
    
    @Override
    public void callback(final Exception ex) {
        LoginActivity.getLoginFragment(this.loginActivity).clearInputs();
    }
}
