/*
 * Reports a failed account-name lookup to the sign-up view. Response code 101 maps to the
 * phone-already-registered message. Any other code shows the server's message as a toast.
 */
package com.nordafen.im;

class RegisterFailureTask extends TaskRunner.CallbackTask {

        RegisterFailureTask(PhoneVerifyCallback owner,ApiResponse result) {
            this.owner = owner;
            this.result = result;
        }

        @Override
        public void callback(Exception ex) {
            StatusMessage message = null;
            if (result.getCode() == 101) {
                message = new StatusMessage(0,
                        R.string.signup_phone_registered);
            } else {
                owner.provider.showToast(result.getMessage());
            }
            // Always clears the pending state; the message is null unless the code was 101.
            owner.signInView.setLoginResult(false, message);
        }

        final PhoneVerifyCallback owner;
        final ApiResponse result;
    }
