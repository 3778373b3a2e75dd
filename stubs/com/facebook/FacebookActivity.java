// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import standin.SignInCall;

/**
 * The SDK's login screen. Facebook answers for the stand-in account and the screen returns its
 * token (RESULT_OK, extras "token", "user_id", "name"), or "error" when the login failed; Back
 * cancels. It needs the manifest entry the real SDK asks for.
 */
public class FacebookActivity extends Activity {
    private volatile boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent();
                try {
                    JSONObject answer = SignInCall.post("facebookLogin", new JSONObject());
                    if (answer.has("__type")) {
                        result.putExtra("error", answer.optString("message"));
                    } else {
                        result.putExtra("token", answer.getString("token"))
                                .putExtra("user_id", answer.getString("userId"))
                                .putExtra("name", answer.optString("name"));
                    }
                } catch (Exception e) {
                    result.putExtra("error", "Facebook could not be reached: " + e.getMessage());
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            done = true;
                            setResult(RESULT_OK, result);
                            finish();
                        }
                    }
                });
            }
        }, "FacebookLogin").start();
    }

    @Override
    public void onBackPressed() {
        done = true;
        setResult(RESULT_CANCELED);
        finish();
    }
}
