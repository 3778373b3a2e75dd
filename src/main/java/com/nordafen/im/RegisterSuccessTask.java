/*
 * Continues sign-up after the account-name lookup. On success it registers the Cognito user under
 * the returned account_name, with the stored password and phone number. Any other result clears
 * the view's pending state.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;

import org.json.JSONException;

class RegisterSuccessTask extends TaskRunner.CallbackTask {
        RegisterSuccessTask(PhoneVerifyCallback context, ApiResponse result) {
            this.owner = context;
            this.result = result;
        }

        @Override
        public void callback(Exception ex) {
            try {
                if (result.isSuccess()) {
                    // Saving the name before sign-up matters because VerificationCodeListener
                    // later confirms that same user.
                    owner.provider.mAccountName = result.getData().getString("account_name");
                    CognitoUserAttributes userAttributes =
                            new CognitoUserAttributes();
                    userAttributes.addAttribute("phone_number",
                            owner.provider.mPhoneNumber);
                    // No validation data is passed; SignUpResultHandler receives the outcome.
                    owner.provider.mUserPool.signUpInBackground(owner.provider.mAccountName, owner.provider.mPassword,
                            userAttributes, null, owner.provider.mSignUpHandler);
                } else {
                    owner.signInView.setLoginResult(false, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                owner.provider.showToast("register failed");
                owner.signInView.setLoginResult(false,null);
            }
        }

        final PhoneVerifyCallback owner;
        final ApiResponse result;
    }
