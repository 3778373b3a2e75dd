/*
 * Receives verification codes from the sign-up UI. It acts on the Cognito user named by
 * mAccountName, the name that sign-up used. A resend request asks for a new code. Any other call
 * stores the code and confirms the sign-up, which continues in PhoneConfirmHandler.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;

class VerificationCodeListener implements SignInView.CodeSubmitListener {

        VerificationCodeListener(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onCodeEntered(String code, boolean resend) {
            CognitoUser user =
                    provider.mUserPool.getUser(provider.mAccountName);
            if (resend) {
                // The resend result goes to VerificationResendHandler; the code argument is
                // ignored.
                user.resendConfirmationCodeInBackground(provider.resendConfReqHandler);
            } else {
                provider.mVerificationCode = code;
                AppLogger.i(TAG, "mAccountName = " + provider.mAccountName);
                AppLogger.i(TAG, "mUsername = " + provider.mUsername);
                AppLogger.i(TAG, "mVerificationCode received");
                // Passes true for the SDK's forced-alias-creation flag.
                user.confirmSignUpInBackground(provider.mVerificationCode, true, provider.mConfirmPhoneNumberHandler);
            }
        }

        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
