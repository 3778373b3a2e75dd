package com.nordafen.im;

import android.os.Bundle;

/**
 * View contract that CognitoSignInProvider drives. The implementing activity supplies the inputs
 * and renders the results.
 */
public interface SignInView {

    enum SignInMode {SIGNIN, SIGNUP, SIGNIN_VISI_ID, FACEBOOK}

    interface CodeSubmitListener {

        /**
         * Called when a verification code is entered during registration.
         *
         * @param code verification code entered by the user.
         * @param resendCode if true, requests the verification code to be sent again.
         */
        void onCodeEntered(String code, boolean resendCode);
    }

    CountryCodeItem getCountryCode();
    String getPassword();
    SignInMode getMode();
    String getAccountId();
    /**
     * flag true means the request was accepted and is in progress; false ends it, with an optional
     * message.
     */
    void setLoginResult(boolean flag, StatusMessage message);

    /**
     * Displays the verification UI when a verification is required.
     *
     * @param showEdit     flag to indicate if verification code input box should be displayed.
     * @param enableButton flag to indicate if submit button should be enabled.
     * @param params       parameters that should be used to refine the verification UI.
     * @param error        error message to display to the user, or null.
     * @param listener     listener that is notified when the code is entered.
     */
    void showVerification(boolean showEdit, boolean enableButton,
                          Bundle params, StatusMessage error, CodeSubmitListener listener);
    void reset();
}
