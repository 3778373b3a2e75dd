/*
 * Handles the result of a resend-code request. Success is only logged and leaves the verification
 * UI as it is. Failure reopens the verification UI with an error so the user can try again.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

class VerificationResendHandler implements VerificationHandler {
        VerificationResendHandler(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            AppLogger.d(TAG, "resend code success.");
        }

        @Override
        public void onFailure(Exception e) {
            AppLogger.d(TAG, "resend code failed." + LoginErrorUtils.getErrorMessage(e));
            if (provider.signInView != null) {
                // No mode is given, unlike the other handlers, so the error is built without the
                // current sign-in mode.
                StatusMessage error = LoginErrorUtils.createLoginError(e, null);
                provider.signInView.showVerification(true, false, null, error, provider.codeSubmitListener);
            }
        }

        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
