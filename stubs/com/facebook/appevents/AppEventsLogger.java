// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook.appevents;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * App events for Facebook's analytics, which is not served: activation and deactivation only
 * initialise the SDK.
 */
public class AppEventsLogger {
    public static void activateApp(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public static void deactivateApp(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
