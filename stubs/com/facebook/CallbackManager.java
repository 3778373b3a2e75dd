// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the activity results of the SDK's own screens (the login) to the callbacks registered for
 * them; the activity forwards its onActivityResult here.
 */
public class CallbackManager {
    private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

    /** Takes the result of the SDK screen started with one request code. */
    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** True when the result was one of the SDK's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
