/*
 * Handles the Cognito sign-up result. The pending state is cleared in every case. An unconfirmed
 * user is shown the code-delivery screen so a verification code can be entered. Failures become a
 * mode-specific error on the view.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;

class SignUpResultHandler implements SignUpHandler {
        SignUpResultHandler(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess(CognitoUser user, boolean signUpConfirmationState,
                              CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            if (provider.signInView != null) {
                provider.signInView.setLoginResult(false, null);
            }
            // An already-confirmed user is only logged; no login is started here.
            if (signUpConfirmationState) {
                AppLogger.i(TAG, "Signed up.success User ID = " + user.getUserId());
            } else {
                AppLogger.w(TAG, "Additional confirmation for sign up.");
                // This leads to VerificationCodeListener and then to PhoneConfirmHandler, which
                // performs the login.
                provider.showCodeDelivery(cognitoUserCodeDeliveryDetails);
            }
        }

        @Override
        public void onFailure(Exception e) {
            if (provider.signInView != null) {
                StatusMessage error = LoginErrorUtils.createLoginError(e,provider.signInView.getMode());
                provider.signInView.setLoginResult(false, error);
            }
            AppLogger.i(TAG, "Sign up failed.", e);
        }

        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
