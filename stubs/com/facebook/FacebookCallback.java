// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook;

/** Outcome of a Facebook operation such as the login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
