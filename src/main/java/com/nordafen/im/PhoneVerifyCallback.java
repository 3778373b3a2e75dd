/*
 * Receives the CloudApi account-name lookup started by startSignUp. It keeps the provider and view
 * for the follow-up tasks. Both outcomes are handed to TaskRunner tasks rather than handled in the
 * callback.
 */
package com.nordafen.im;

class PhoneVerifyCallback implements CloudCallback {
        PhoneVerifyCallback(CognitoSignInProvider provider, SignInView signInView) {
            this.provider = provider;
            this.signInView = signInView;
        }

        @Override
        public void onSuccess(ApiResponse result) {
            AppLogger.i(TAG, "result = " + result.getData().toString());
            // RegisterSuccessTask still checks isSuccess itself, because a delivered response may
            // not be successful.
            TaskRunner.execute(new RegisterSuccessTask(this, result));
        }

        @Override
        public void onFailed(final ApiResponse result) {
            RegisterFailureTask registerFailTask =
                    new RegisterFailureTask(this,result);
            TaskRunner.execute(registerFailTask);
        }

        final SignInView signInView;
        final CognitoSignInProvider provider;

        private static final String TAG = "AWSSignInProvider";
    }
