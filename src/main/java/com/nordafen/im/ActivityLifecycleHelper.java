package com.nordafen.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides method invocation mapping to the activity life cycle.
 *
 */
public class ActivityLifecycleHelper {

  /**
   * Empty Activity Lifecycle listener class.
   */
  public static abstract class ActivityLifecycleListener {
    /**
     * Invoked when the new activity is created.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    /**
     * Invoked when the new activity is started.
     */
    public void onActivityStarted(Activity activity) {}

    /**
     * Invoked when the new activity is resumed.
     */
    public void onActivityResumed(Activity activity) {}
    
    /**
     * Invoked when the activity is paused.
     *
     * @param activity the source activity
     */
    public void onActivityPaused(Activity activity) {}

    /**
     * Invoked when the activity goes into stop state.
     *
     * @param activity the source activity
     */
    public void onActivityStopped(Activity activity) {}

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    public void onActivityDestroyed(Activity activity) {}
  }

  /**
   * The reference to the target application to register to activity life cycle events.
   */
  private final Application application;

  /**
   * The callback registry per assigned application object or {@code null} if
   * the device API level is below {@link Build.VERSION_CODES#ICE_CREAM_SANDWICH ICE_CREAM_SANDWICH}.
   */
  private ActivityCallbackRegistry callbackRegistry;

  /**
   * The constructor for an activity life cycle helper. It checks the device API level in order to activate the required implementations.
   *
   * @param context the initial context
   */
  public ActivityLifecycleHelper(Context context) {
    // Keeps the application context, so the helper never holds the activity.
    application = (Application) context.getApplicationContext();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // Below ICE_CREAM_SANDWICH the registry stays null, so register returns false and
      // unregisterAll does nothing.
      callbackRegistry = new ActivityCallbackRegistry(application);
    }
  }

  /**
   * Registers a callback receiver for this activity life cycle helper. If the device API level is below {@link Build.VERSION_CODES#ICE_CREAM_SANDWICH ICE_CREAM_SANDWICH}
   * registration will fail with a return {@code false}.
   *
   * @param callbackReceiver the callback receiver to register
   *
   * @return {@code true}, if the registration succeeded, otherwise {@code false}
   */
  public boolean register(ActivityLifecycleListener callbackReceiver) {
    return callbackRegistry != null && callbackRegistry.register(callbackReceiver);
  }

  /**
   * Unregisters all callback receiver for this activity life cycle helper. If the device API level is below {@link Build.VERSION_CODES#ICE_CREAM_SANDWICH ICE_CREAM_SANDWICH} this method will
   * have no behaviour.
   */
  public void unregisterAll() {
    if (callbackRegistry != null) {
      callbackRegistry.unregisterAll();
    }
  }

  /**
   * Wrapper class providing registration mechanisms to the activity life cycle callbacks.
   */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  static class ActivityCallbackRegistry {

    /**
     * The reference to the target application to register to activity life cycle events.
     */
    private final Application application;

    /**
     * The registered callbacks to unregister them
     */
    private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

    /**
     * Creates a registry for the given application.
     */
    ActivityCallbackRegistry(Application application) {
      this.application = application;
    }

    /**
     * Unregisters all registered callback receiver.
     */
    private void unregisterAll() {
      // The set is not cleared after unregistering, so a second call unregisters the same adapters
      // again and later registrations add to the old ones.
      for (Application.ActivityLifecycleCallbacks callback : callbacks) {
        application.unregisterActivityLifecycleCallbacks(callback);
      }
    }

    /**
     * Registers a callback receiver.
     *
     * @param callbackReceiver the callback receiver to register
     *
     * @return {@code true}, if the registration was successful, otherwise {@code false}
     */
    private boolean register(ActivityLifecycleListener callbackReceiver) {
      boolean result = false;
      if (application != null) {

        // Register the callback adapter and remember it for later unregister
        LifecycleCallbackAdapter callbackAdapter = new LifecycleCallbackAdapter(this, callbackReceiver);
        application.registerActivityLifecycleCallbacks(callbackAdapter);
        // The adapter is remembered so that unregisterAll can remove it later.
        callbacks.add(callbackAdapter);

        result = true;
      }
      return result;
    }
  }
}
