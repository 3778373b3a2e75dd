package com.nordafen.im.settings;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.AccountPreferences;
import com.nordafen.im.AppContext;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.ClearCacheDialog;
import com.nordafen.im.LogoutCallback;
import com.nordafen.im.MessageCache;
import com.nordafen.im.PushSettingsListener;
import com.nordafen.im.R;
import com.nordafen.im.ResetDialog;
import com.nordafen.im.S3RegionPicker;
import com.nordafen.im.SettingsClickListener;
import com.nordafen.im.SwitchToggleListener;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.TextInputDialog;
import com.nordafen.im.ToastUtils2;
import com.nordafen.im.UserCenter;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.widget.SlipButton;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings rows: the notification and stranger-message switches (kept in the settings map
 * under their user-dataset keys and synced when the screen goes away), the auto-play network
 * choice, clearing the message history and the cache, the S3 region, and logging out. The rows'
 * work is done by the companions in com.nordafen.im, which reach the fragment through the static
 * accessors below.
 */
public class SettingsFragment extends BaseFragment {
    /**
     * One mask serves both clearing the history and logging out; the companions reach it through
     * getProgressView.
     */
    private ProgressView progressView;
    private TextView networkTypeText;
    private TextView s3TypeText;
    /**
     * The switches changed on this screen: "is_receive_push" and "is_reject_strange_msg", each
     * "yes" or "no".
     */
    private Map<String, String> settingsMap;
    /** The clear-cache or the auto-play network dialog, whichever was shown last. */
    private DialogFragment dialog;
    private DialogFragment logoutDialog;
    private DialogFragment s3SwitcherDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_me_settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        // One listener instance serves all five rows.
        View.OnClickListener clickListener = new SettingsClickListener(this);
        view.findViewById(R.id.settings_clear_msg_history_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.settings_clear_cache_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.settings_network_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.settings_s3_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.settings_log_out_layout).setOnClickListener(clickListener);

        progressView = (ProgressView) view.findViewById(R.id.settings_progressbar);

        networkTypeText = (TextView) view.findViewById(R.id.settings_network_type);
        networkTypeText.setText(getNetworkLabel(AccountPreferences.getAccountMode()));
        s3TypeText = (TextView) view.findViewById(R.id.settings_s3_type);
        s3TypeText.setText(AccountPreferences.getS3Config().regionName);

        // The stored states are set before the listener, so setting them is not taken as a change.
        settingsMap = new HashMap<>();
        SlipButton.OnChangedListener toggleListener = new SwitchToggleListener(this);
        SlipButton notificationButton = (SlipButton) view.findViewById(R.id.settings_notification_button);
        notificationButton.setChecked(UserCenter.getInstance().isReceivePush());
        notificationButton.setOnChangedListener(toggleListener);
        SlipButton msgLimitButton = (SlipButton) view.findViewById(R.id.settings_msg_limit_button);
        msgLimitButton.setChecked(UserCenter.getInstance().isRejectStrangeMsg());
        msgLimitButton.setOnChangedListener(toggleListener);
    }

    /**
     * The label of an auto-play mode as AccountPreferences stores it: 1 all networks, 2 Wi-Fi
     * only, 3 never.
     */
    private String getNetworkLabel(int mode) {
        // Mode 2 and any unknown stored value share the default branch, so an unexpected value
        // reads as Wi-Fi only.
        switch (mode) {
            case 1:
                return getString(R.string.settings_network_all);
            case 3:
                return getString(R.string.settings_network_never);
            default:
                return getString(R.string.settings_network_wifi_only);
        }
    }

    @Override
    public void onDestroy() {
        // Changed switches go into the user dataset and are synced; after a logout there is no
        // dataset to write to.
        if (!settingsMap.isEmpty() && UserCenter.getInstance().hasCredentials()) {
            // The map is keyed by setting, so a switch flipped several times is synced once, with
            // its last value.
            UserCenter.getInstance().syncLocalDataset(settingsMap, new PushSettingsListener(this));
        }
        super.onDestroy();
    }

    public ProgressView getProgressView() {
        return progressView;
    }

    /**
     * Deletes every message with its files in the background; the caller has shown the progress
     * mask, which is hidden when done.
     */
    public void invokeClearMessageHistory() {
        // Returns at once. The task's callback hides the mask even after a failure, and the toast
        // shows only on success.
        TaskRunner.execute(new ClearHistoryTask(this));
    }

    public void invokeShowLogoutDialog() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.settings_log_out));
        args.putString("content", getString(R.string.settings_exit_toast));
        // Kept in the field so the dialog's companions can reach it through getLogoutDialog.
        logoutDialog = new ResetDialog(this);
        // The arguments go in before show, because a dialog that has already been added rejects
        // setArguments.
        logoutDialog.setArguments(args);
        logoutDialog.show(getFragmentManager(), "logout");
    }

    public void invokeShowS3SwitcherDialog() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.settings_s3_tip));
        s3SwitcherDialog = new S3RegionPicker(this);
        s3SwitcherDialog.setArguments(args);
        s3SwitcherDialog.show(getFragmentManager(), "s3_region");
    }

    /**
     * The dialog type must be the literal "network_auto_play"; the current label preselects its
     * option.
     */
    public void invokeShowNetworkAudioDialog() {
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.settings_network_dialog_title));
        dialog = new TextInputDialog(this, "network_auto_play", networkTypeText.getText().toString());
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "network_auto_play");
    }

    /**
     * Shows the clear-cache choices with their sizes; the dialog type must be the literal
     * "clrear_cahche".
     */
    public static void invokeShowClearCacheDialog(SettingsFragment fragment, String title, String hint,
                                                  String all, String oneMonth, String threeMonth) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", hint);
        args.putString("clear_cache_all", all);
        args.putString("clear_cache_one_month", oneMonth);
        args.putString("clear_cache_three_month", threeMonth);
        // This overwrites dialog, so a network dialog shown earlier can no longer be reached
        // through getDialog.
        fragment.dialog = new ClearCacheDialog(fragment, "clrear_cahche");
        fragment.dialog.setArguments(args);
        fragment.dialog.show(fragment.getFragmentManager(), "clear_cache");
    }

    /**
     * Logs out: the progress mask stays until LogoutCallback closes the screen.
     */
    public static void invokeLogOut(SettingsFragment fragment) {
        // The mask goes up before the logout call, so the screen stays blocked for the whole run.
        fragment.progressView.setShowing(true);
        UserCenter.getInstance().logout(false, new LogoutCallback(fragment));
    }

    public static ProgressView getProgressView(SettingsFragment fragment) {
        return fragment.progressView;
    }

    /**
     * Returns the live map, not a copy: entries put through it are what onDestroy syncs.
     */
    public static Map<String, String> getSettingsMap(SettingsFragment fragment) {
        return fragment.settingsMap;
    }

    public static TextView getNetworkTypeText(SettingsFragment fragment) {
        return fragment.networkTypeText;
    }

    public static DialogFragment getDialog(SettingsFragment fragment) {
        return fragment.dialog;
    }

    public static DialogFragment getLogoutDialog(SettingsFragment fragment) {
        return fragment.logoutDialog;
    }

    public static TextView getS3TypeText(SettingsFragment fragment) {
        return fragment.s3TypeText;
    }

    public static DialogFragment getS3SwitcherDialog(SettingsFragment fragment) {
        return fragment.s3SwitcherDialog;
    }

    /**
     * Clears every message and its cached files off the UI thread, then hides the mask.
     */
    static class ClearHistoryTask extends TaskRunner.BackgroundTask {
        /**
         * Held until callback runs, which may be after the fragment has left its activity.
         */
        final SettingsFragment fragment;

        ClearHistoryTask(SettingsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            MessageCache.getInstance().clearAll();
        }

        @Override
        public void callback(Exception e) {
            // The application context lets the toast show even when the fragment is detached.
            if (e == null) {
                ToastUtils2.showToastResource(AppContext.get(), R.string.settings_clear_cache_success, 2000);
            }
            // A detached fragment's mask is no longer on screen, so it is left alone.
            if (fragment.getActivity() != null) {
                fragment.progressView.setShowing(false);
            }
        }
    }
}
