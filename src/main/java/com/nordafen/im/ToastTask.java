/*
 * Shows the given text as a short toast with the application context when TaskRunner runs it.
 */
package com.nordafen.im;

import android.widget.Toast;

class ToastTask extends TaskRunner.CallbackTask {
        ToastTask(CognitoSignInProvider context, String message) {
            this.owner = context;
            this.message = message;
        }

        @Override
        public void callback(Exception ex) {
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        }

        final String message;
        final CognitoSignInProvider owner;
    }
