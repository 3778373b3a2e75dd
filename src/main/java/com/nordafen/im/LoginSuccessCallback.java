/*
 * Task callback that holds a flag and a status message from construction. When it runs, it ignores
 * the exception and passes both to the login fragment's onLoginResult, where the flag sets the
 * progress view.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.login.LoginActivity;

public class LoginSuccessCallback extends TaskHelper.CallbackTask
{
    final LoginActivity loginActivity;
    final boolean success;
    final StatusMessage statusMessage;
    
    public LoginSuccessCallback(final LoginActivity loginActivity, final boolean success, final StatusMessage statusMessage) {
        this.loginActivity = loginActivity;
        this.success = success;
        this.statusMessage = statusMessage;
    }
    
    @Override
    public void callback(final Exception ex) {
        LoginActivity.getLoginFragment(this.loginActivity).onLoginResult(this.success, this.statusMessage);
    }
}
