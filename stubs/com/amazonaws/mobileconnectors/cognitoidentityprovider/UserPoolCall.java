// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

/**
 * One call to the pool and the report of its outcome. The SDK runs a call either on the calling
 * thread, reporting there, or (the ...InBackground forms) on a new thread, reporting on the main
 * thread.
 */
abstract class UserPoolCall implements Runnable {
    private final boolean inBackground;

    UserPoolCall(boolean inBackground) {
        this.inBackground = inBackground;
    }

    /** The service call; runs off the main thread for a background call. */
    abstract void call() throws Exception;

    abstract void succeeded();

    abstract void failed(Exception exception);

    final void start() {
        if (inBackground) {
            new Thread(this, "CognitoUserPool").start();
        } else {
            run();
        }
    }

    @Override
    public final void run() {
        Exception failure = null;
        try {
            call();
        } catch (Exception e) {
            failure = e;
        }
        final Exception outcome = failure;
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (outcome == null) {
                    succeeded();
                } else {
                    failed(outcome);
                }
            }
        };
        if (inBackground) {
            new Handler(Looper.getMainLooper()).post(report);
        } else {
            report.run();
        }
    }

    boolean isInBackground() {
        return inBackground;
    }
}
