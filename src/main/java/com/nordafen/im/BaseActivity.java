package com.nordafen.im;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

/**
 * Base of every screen. It keeps MessageService bound while the activity lives, counts started
 * activities for AppRunningMode, reports page resume and pause to Stats (each starting and ending
 * a stats session), finishes on the EXIT_SELF broadcast and runs the forced-logout check on resume
 * and on the LOGOUT broadcast.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * One receiver per activity, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver appReceiver = new AppBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound on the application context, as the shared connection is unbound by whichever
        // screen goes last.
        MessageServiceFactory.bind(getApplicationContext(), null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnero.action.EXIT_SELF");
        filter.addAction("com.nordafen.im.action.LOGOUT");
        // Local broadcasts only: the two actions reach this process's screens and no other app.
        LocalBroadcastManager.getInstance(this).registerReceiver(appReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Balanced by activityStopped in onStop, so the count is the number of started screens.
        AppRunningMode.activityStarted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Stats.onResume(this);
        // The session opens after the page is reported and closes before it is paused, so each
        // session sits inside one page view.
        Stats.startSession(this);
        // Runs after the stats calls, on every resume.
        onForceLogoutCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Stats.endSession(this);
        Stats.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppRunningMode.activityStopped();
    }

    @Override
    protected void onDestroy() {
        // The same receiver instance that was registered, before super.onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appReceiver);
        // Balances the bind in onCreate, with the same application context.
        MessageServiceFactory.unbind(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Window set-up to run after super.onCreate and before setContentView: the status bar turns
     * translucent and the content is laid out under it, so screens pad their top bars by the
     * status-bar height.
     */
    protected void prepareWindow() {
        // Applies only while the flag is set before the content is laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    protected void initWindow() {
        prepareWindow();
    }

    protected void setupWindow() {
        prepareWindow();
    }

    /**
     * Called on every resume and when the LOGOUT broadcast arrives; screens that show the forced
     * logout override it.
     */
    protected void onForceLogoutCheck() {
    }
}
