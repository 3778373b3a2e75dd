/*
 * Relays each of the seven activity lifecycle events to one listener, unchanged and with the same
 * arguments, and keeps no state besides that listener.
 */
package com.nordafen.im;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Passes the application's activity lifecycle callbacks on to an
 * {@link ActivityLifecycleHelper.ActivityLifecycleListener}.
 */
class LifecycleCallbackAdapter implements Application.ActivityLifecycleCallbacks {
    /**
     * Final, so every event goes to the listener given at construction.
     */
    private final ActivityLifecycleHelper.ActivityLifecycleListener listener;

    LifecycleCallbackAdapter(ActivityLifecycleHelper.ActivityCallbackRegistry registry,
            ActivityLifecycleHelper.ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each event is passed on at once, in the order the framework delivers them.
        listener.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        listener.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        listener.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        listener.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        listener.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The same Bundle is handed on, so whatever the listener puts into outState is saved with
        // the activity.
        listener.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        listener.onActivityDestroyed(activity);
    }
}
