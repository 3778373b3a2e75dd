/*
 * Receives Cognito authentication callbacks for CognitoSignInProvider and writes the results back
 * into its fields. Credentials come from mUsername and mPassword. Success stores the session and
 * saves the last account; failures go to the bound view. Each outcome informs the result listener
 * and releases mSessionLatch so that isAuthenticated can return.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

class LoginAuthHandler implements AuthenticationHandler {
        LoginAuthHandler(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
            AppLogger.d(TAG, "Logged in.");
            // The session is stored before the latch is released, so a waiting isAuthenticated
            // sees it.
            provider.mSession = userSession;
            if (provider.signInView != null) {
                // Saving the account relies on the bound view; when no view is bound, nothing is
                // saved.
                provider.saveLastAccount(provider.signInView);
            }
            if (provider.listener != null) {
                provider.listener.onSignInSuccess(provider);
            }
            provider.mSessionLatch.countDown();
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation continuation, String s) {
            // Without stored credentials, as during the constructor's cached-session check, the
            // latch is released and the request is not continued.
            if (provider.mUsername != null && provider.mPassword != null) {
                AuthenticationDetails details =
                        new AuthenticationDetails(provider.mUsername, provider.mPassword, null);
                continuation.setAuthenticationDetails(details);
                continuation.continueTask();
            }else{
                provider.mSessionLatch.countDown();
            }
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            //IGNORE IT
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            // Any extra challenge is treated as a login failure.
            onFailure(new UnsupportedOperationException("Not supported in this sample."));
        }

        @Override
        public void onFailure(Exception exception) {
            AppLogger.e(TAG, "Failed to login." + LoginErrorUtils.getErrorMessage(exception));
            if (provider.signInView != null) {
                // The error message depends on the provider's current mode, which is null when no
                // view is bound.
                StatusMessage error = LoginErrorUtils.createLoginError(exception,provider.getMode());
                provider.signInView.setLoginResult(false, error);
            }
            if (provider.listener != null) {
                provider.listener.onSignInFailure(provider,exception);
            }
            provider.mSessionLatch.countDown();
        }

        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
