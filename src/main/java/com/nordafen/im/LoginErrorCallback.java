/*
 * Shows the error's message as a short toast on the UI thread; the message is cast to String, so
 * it must hold text, not a resource id.
 */
package com.nordafen.im;

import android.widget.Toast;

final class LoginErrorCallback extends TaskRunner.CallbackTask {
    final StatusMessage error;

    LoginErrorCallback(StatusMessage error) {
        this.error = error;
    }

    @Override
    public void callback(Exception err) {
        Toast.makeText(AppContext.getContext(), (String)error.message, Toast.LENGTH_SHORT).show();
    }
}
