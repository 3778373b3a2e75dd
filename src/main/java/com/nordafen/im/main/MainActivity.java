/*
 * Hosts the app's entry screen: a FlashView overlay, the main session fragment and an optional
 * guide fragment. onCreate records startup time and count, turns the launching intent into a
 * Portal, and registers a connectivity receiver. It also starts the sync and theme tasks and the
 * message service. Helper classes reach private state through the static accessors such as
 * setSignedIn and callStartMainAndSync. On each resume a signed-in user either gets the main
 * fragment when credentials exist or the flash menu again, and a user without a nickname is sent
 * to profile registration.
 */
package com.nordafen.im.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.nordafen.im.AccountPreferences;
import com.nordafen.im.AppInfoProvider;
import com.nordafen.im.AppInitializer;
import com.nordafen.im.AppLogger;
import com.nordafen.im.AppPreferences;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.ChannelResolver;
import com.nordafen.im.CommonDialogFragment;
import com.nordafen.im.ConnectivityReceiver;
import com.nordafen.im.FlashClickListener;
import com.nordafen.im.FlashFadeTask;
import com.nordafen.im.MainFragment;
import com.nordafen.im.MainGuideFragment;
import com.nordafen.im.MainInitTask;
import com.nordafen.im.MainLoginDialogListener;
import com.nordafen.im.MainSessionListener;
import com.nordafen.im.Portal;
import com.nordafen.im.R;
import com.nordafen.im.Stats;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ThemeExtractTask;
import com.nordafen.im.TimeAndAssetUtils;
import com.nordafen.im.User;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.flash.FlashView;
import com.nordafen.im.me.account.register.RegisterProfileActivity;
import com.nordafen.im.service.MessageService;

public class MainActivity extends BaseActivity {
    private MainFragment mainFragment;
    private MainGuideFragment guideFragment;
    private FlashView flashView;
    private CommonDialogFragment loginDialog;
    private Portal launchParams;
    /**
     * Starts false and is changed only through setSignedIn; while false, refreshAllView and
     * startMainAndSync do nothing.
     */
    private boolean isSignedIn;
    private final int splashDelayMs = 400;
    /**
     * Not read by this class's own methods; isFlashReady and setFlashReady read and write it.
     */
    private boolean flashReady = false;
    /**
     * 0 means no earlier back press is counting toward the double-press exit.
     */
    private long lastBackPressTime = 0L;
    private FlashView.FlashViewCallback flashCallback = new FlashClickListener(this);
    private MainFragment.OnSessionListener fragmentListener = new MainSessionListener(this);
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    /**
     * These names label the tasks handed to TaskRunner in onCreate.
     */
    private TaskRunner.NamedTask syncDataTask = new MainInitTask(this, "UI.SyncData");
    private TaskRunner.NamedTask themeTask = new ThemeExtractTask(this, "UI.ExtractTheme");

    public static FlashView getFlashView(MainActivity activity) {
        return activity.flashView;
    }

    /**
     * Returns the value it stored, so a caller can assign and test in one expression;
     * setFlashReady works the same way.
     */
    public static boolean setSignedIn(MainActivity activity, boolean isSignedIn) {
        activity.isSignedIn = isSignedIn;
        return isSignedIn;
    }

    public static void callRefreshFlashView(MainActivity activity) {
        activity.refreshFlashView();
    }

    public static boolean setFlashReady(MainActivity activity, boolean flashReady) {
        activity.flashReady = flashReady;
        return flashReady;
    }

    public static void callStartMainAndSync(MainActivity activity) {
        activity.startMainAndSync();
    }

    public static void callHideGuide(MainActivity activity) {
        activity.hideGuide();
    }

    public static void callShowGuide(MainActivity activity) {
        activity.showGuide();
    }

    public static boolean isFlashReady(MainActivity activity) {
        return activity.flashReady;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prepareWindow();
        this.setContentView(R.layout.activity_main);
        // A stored first-startup time of 0 marks the first launch. Only then is the time saved and
        // AppInitializer run with the application context, so later launches skip it.
        if(AppPreferences.getFirstStartupTime(this) == 0L) {
            AppPreferences.saveFirstStartupTime(this, System.currentTimeMillis());
            AppInitializer.init(this.getApplicationContext());
        }

        AppPreferences.saveStartAppTime(this, System.currentTimeMillis());
        // setContentView above already built FlashView, whose setupBackground read this count
        // before the increment. So on a launch where the stored count is still 0, the intro video
        // plays.
        AppPreferences.incrementStartAppCount();
        this.handleIntent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with the unregisterReceiver call in onDestroy.
        this.registerReceiver(this.connectivityReceiver, filter);
        TaskRunner.execute(this.syncDataTask);
        TaskRunner.execute(this.themeTask);
        this.flashView = (FlashView)this.findViewById(R.id.flash_view);
        // The callback is attached only after setContentView has constructed the FlashView, so
        // anything the view started during construction runs before it exists.
        this.flashView.setFlashCallback(flashCallback);
        this.startService(new Intent(this, MessageService.class));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so handleIntent reads the new intent and not the one that created
        // the activity.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this);
        refreshAllView();
        // Runs on every resume, so the profile screen reappears until a nickname is set.
        checkProfile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        // Stats are flushed only when the activity is really finishing, not when it is destroyed
        // for a configuration change.
        if(isFinishing()) {
            Stats.flush();
        }

        unregisterReceiver(this.connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. A visible guide is closed first and consumes the press.
        if(keyCode == 4) {
            if(this.guideFragment != null && this.guideFragment.isVisible()) {
                this.hideGuide();
                return true;
            }

            boolean currentTime = false;
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms stores 10000 and shows the tip. A second press at 12500
            // is within 3000 and falls through to the superclass's default back handling. One at
            // 13500 instead restarts the window, and 13000 still counts because the limit is
            // inclusive.
            if(this.lastBackPressTime != 0L && (now - this.lastBackPressTime <= 3000L)) {
                currentTime = true;
            }

            if(!currentTime) {
                this.lastBackPressTime = now;
                Toast.makeText(this, R.string.main_back_to_quit_tip, Toast.LENGTH_SHORT).show();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onForceLogoutCheck() {
        if(AccountPreferences.isForceLogout()) {
            this.refreshFlashView();
        }

    }

    private void handleIntent() {
        // Launcher starts, with action MAIN compared case-insensitively, are tagged fm_launcher
        // before the Portal is read, so the collected portal info reflects that origin.
        if(this.getIntent().getAction() != null && this.getIntent().getAction().equalsIgnoreCase("android.intent.action.MAIN")) {
            Portal.putType(this.getIntent(), "fm_launcher");
        }

        this.launchParams = Portal.getPortal(this.getIntent());
        Portal.collectPortalInfo(this, this.launchParams, ChannelResolver.resolve(AppInfoProvider.getAppInfo(this)));
    }

    private void loadMainFragment() {
        // An existing fragment is only rebound and refreshed with the current syncing flag. The
        // first call creates it with the launch portal type and a cloud flag as arguments.
        // commitAllowingStateLoss keeps the add from throwing after state has been saved.
        if(this.mainFragment != null) {
            this.mainFragment.setSessionListener(this.fragmentListener);
            this.mainFragment.refreshSessions(UserCenter.getInstance().isSyncing());
        } else {
            Bundle arguments = new Bundle();
            Portal.putType(arguments, this.launchParams.toString());
            arguments.putBoolean("cloud", UserCenter.getInstance().isSyncing());
            this.mainFragment = new MainFragment();
            this.mainFragment.setArguments(arguments);
            this.getSupportFragmentManager().beginTransaction().add(R.id.main_view, this.mainFragment).commitAllowingStateLoss();
            this.mainFragment.setSessionListener(this.fragmentListener);
            this.mainFragment.refreshSessions(UserCenter.getInstance().isSyncing());
        }

    }

    private void showGuide() {
        // Adds the guide only when none exists, so repeated calls do not stack fragments.
        if(this.guideFragment == null) {
            this.guideFragment = new MainGuideFragment();
            this.getSupportFragmentManager().beginTransaction().add(R.id.guide_view, this.guideFragment).commitAllowingStateLoss();
        }

    }

    private void hideGuide() {
        if(this.guideFragment != null) {
            this.getSupportFragmentManager().beginTransaction().remove(this.guideFragment).commitAllowingStateLoss();
            // Clearing the field lets a later showGuide create a fresh guide fragment.
            this.guideFragment = null;
        }

    }

    private void startMainAndSync() {
        // Does nothing until setSignedIn has set the flag true.
        if(this.isSignedIn) {
            this.startService(new Intent(this, MessageService.class));
            this.loadMainFragment();
            // Runs once, 500 ms from now.
            TaskRunner.scheduleRepeating(new FlashFadeTask(this), 0L, 500L);
        }

    }

    private void refreshAllView() {
        if(this.isSignedIn) {
            AppLogger.log("UI.MainActivity", new StringBuilder().append("refreshAllView() isSignIn: ").append(UserCenter.getInstance().hasCredentials()).toString());
            // With credentials the main content starts; without them the flash view and its login
            // and register menu are brought back.
            if(UserCenter.getInstance().hasCredentials()) {
                this.startMainAndSync();
            } else {
                this.refreshFlashView();
            }
        }
    }

    private void refreshFlashView() {
        AppLogger.log("UI.MainActivity", new StringBuilder().append("refreshFlashView() isForceLogout: ").append(AccountPreferences.isForceLogout()).toString());
        // A pending forced logout raises the multi-login dialog with the stored logout time.
        if(AccountPreferences.isForceLogout()) {
            this.showMultiLoginDialog(AccountPreferences.getForceLogoutTime());
        }

        AppLogger.log("UI.MainActivity", new StringBuilder().append("refreshFlashView() isFlashRemoved: ").append(((FrameLayout)this.findViewById(R.id.main_container)).getChildCount()).toString());
        // Re-attach the flash view if it was removed from the container
        if(((FrameLayout) this.findViewById(R.id.main_container)).getChildCount() < 4) {
            ((FrameLayout)this.findViewById(R.id.main_container)).addView(this.flashView);
        }

        // Whether or not it was re-attached, the flash view is switched to its menu state: splash
        // and ad hidden, menu visible with the flash background.
        this.flashView.showMenu();
    }

    private void checkProfile() {
        // Only users holding credentials are checked; a missing user record or an empty nickname
        // both open RegisterProfileActivity.
        if(UserCenter.getInstance().hasCredentials()) {
            User user = UserCenter.getInstance().getUserInfo();
            if(user == null || TextUtils.isEmpty(user.nickname)) {
                this.startActivity(new Intent(this, RegisterProfileActivity.class));
            }
        }

    }

    protected void showMultiLoginDialog(long timestamp) {
        // A new dialog is built only when none exists or the last one is not visible, so repeated
        // force-logout checks do not stack dialogs.
        if(this.loginDialog == null || !this.loginDialog.isVisible()) {
            Bundle arguments = new Bundle();
            arguments.putString("title", this.getResources().getString(R.string.login_multi_title));
            // timestamp is in seconds and is multiplied by 1000 into milliseconds before
            // formatting; for example 90 becomes 90000.
            arguments.putString("content", this.getResources().getString(R.string.login_multi_content, TimeAndAssetUtils.formatTimestamp(timestamp * 1000L)));
            arguments.putString("ok_text", this.getResources().getString(R.string.login_multi_relogin));
            this.loginDialog = new MainLoginDialogListener();
            this.loginDialog.setButtonType(CommonDialogFragment.ButtonType.TWOBUTTON);
            this.loginDialog.setArguments(arguments);
            this.loginDialog.show(this.getSupportFragmentManager(), "multiLoginDialog");
        }

    }
}
