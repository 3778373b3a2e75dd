// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook;

/** An error of the SDK or of the login. */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
