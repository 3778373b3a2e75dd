/*
 * Handles the result of confirming a sign-up code. On success it shows a toast and starts a
 * background login as mUsername, the prefixed phone number, through the shared LoginAuthHandler.
 * On failure it reopens the verification UI with the error so the code can be entered again.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;

class PhoneConfirmHandler implements GenericHandler {
        PhoneConfirmHandler(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess() {
            AppLogger.d(TAG, "Confirmed phone number success.  login start.....");
            provider.showToast("register success. start login.");
            // Reuses mPassword from startSignUp through LoginAuthHandler, so the user is logged in
            // without retyping.
            provider.mUserPool.getUser(provider.mUsername)
                    .getSessionInBackground(provider.mAuthenticationHandler);
        }

        @Override
        public void onFailure(Exception exception) {
            AppLogger.e(TAG, "Failed" + LoginErrorUtils.getErrorMessage(exception));
            if (provider.signInView != null) {
                StatusMessage error = LoginErrorUtils.createLoginError(exception, provider.signInView.getMode());
                // The code input is shown with the submit button disabled, and codes still go to
                // the provider's codeSubmitListener.
                provider.signInView.showVerification(true, false, null, error, provider.codeSubmitListener);
            }
        }

        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
