package com.nordafen.im;

import android.widget.Toast;

/**
 * Shows the login error toast and calls onLoginFailed; must run on the UI thread.
 */
class LoginFailureCallback2 extends TaskRunner.CallbackTask {
    final LoginResultHandler handler;

    LoginFailureCallback2(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void callback(Exception exception) {
        Toast.makeText(handler.context, handler.context.getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        if(handler.listener != null){
            handler.listener.onLoginFailed();
        }
    }
}
