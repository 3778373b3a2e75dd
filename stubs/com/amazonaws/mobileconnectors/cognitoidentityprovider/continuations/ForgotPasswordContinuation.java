// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

/**
 * Handed to ForgotPasswordHandler.getResetCode: the app sets the code it received and the new
 * password, then continues.
 */
public abstract class ForgotPasswordContinuation {
    protected String password;
    protected String verificationCode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public abstract void continueTask();
}
