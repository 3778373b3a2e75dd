/*
 * Edits one text value chosen by the "launch_input_activity" extra: the user's nickname,
 * introduction, or a friend's remark. The hosted InputContentFragment is set up for that type on
 * the first onResume and supplies the trimmed text when the confirm button is pressed. A remark is
 * sent through GroupApi and returned to the caller right away; nickname and introduction go into
 * an attribute map uploaded with syncLocalDataset, after a token refresh when the token has
 * expired. Listener and task classes receive this activity and use the static methods to read its
 * state, resubmit the map or fetch the profile.
 */
package com.nordafen.im.me.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nordafen.im.AppLogger;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.GroupApi;
import com.nordafen.im.R;
import com.nordafen.im.SaveContentTask;
import com.nordafen.im.SaveInfoResultListener;
import com.nordafen.im.StatusBarUtils;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.ToastUtils2;
import com.nordafen.im.UIAnalyticsProfile;
import com.nordafen.im.UploadInfoListener;
import com.nordafen.im.User;
import com.nordafen.im.UserCenter;
import com.nordafen.im.me.account.widget.ProgressView;

import java.util.HashMap;
import java.util.Map;

public class InputContentActivity extends BaseTitleActivity {
    private ProgressView progressView;
    private InputContentFragment contentFragment;
    private String inputContent;
    private String infoKey;
    private String inputType;
    /**
     * Makes configureForLaunch run once, although onResume runs after every pause.
     */
    private boolean launchConfigured;

    // Accessors used by the listeners and tasks of this activity.
    public static ProgressView getProgressView(InputContentActivity activity) {
        return activity.progressView;
    }

    public static void requestSubmitInfo(InputContentActivity activity, Map map) {
        activity.submitInfo(map);
    }

    public static String getInputType(InputContentActivity activity) {
        return activity.inputType;
    }

    public static String getInfoKey(InputContentActivity activity) {
        return activity.infoKey;
    }

    public static String getInputContent(InputContentActivity activity) {
        return activity.inputContent;
    }

    public static void requestFetchUserProfile(InputContentActivity activity) {
        activity.fetchUserProfile();
    }

    public static InputContentFragment getContentFragment(InputContentActivity activity) {
        return activity.contentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(this, 0);
        setContentView(R.layout.profile_me_edit_input_content_activity);
        initViews();
    }

    @Override
    protected void onRightButtonClick() {
        // Analytics records the press before any checks, so rejected and unchanged attempts are
        // counted too.
        UIAnalyticsProfile.collectEditInputConfirm(getApplicationContext(), inputType);
        inputContent = contentFragment.getInputText();
        AppLogger.debug("InputContentActivity", "mInputContent==" + inputContent);
        if (TextUtils.isEmpty(inputContent)) {
            ToastUtils2.showToastResource(getApplicationContext(), R.string.info_edit_not_null_toast, 1);
        } else {
            if (inputType.equals("launch_friend_profile_set_remark")) {
                String userId = getIntent().getStringExtra("friend_user_id");
                // Without a friend id the press does nothing: no toast, no result, and the screen
                // stays open.
                if (!TextUtils.isEmpty(userId)){
                    GroupApi.updateRemark(userId, inputContent);
                    Intent intent = new Intent();
                    // The caller gets the new remark in "new_remark_content" right after
                    // updateRemark is called, and the screen closes.
                    intent.putExtra("new_remark_content", inputContent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                Map<String, String> attributeMap = new HashMap<>();
                User user = UserCenter.getInstance().getUserInfo();
                if (inputType.equals("launch_nickname")) {
                    // A stored nickname equal to the input stops here with a toast, before the
                    // overlay is shown; stored "Ann" and input "Ann" gives the no-change toast,
                    // while an empty stored nickname never counts as unchanged.
                    if (!TextUtils.isEmpty(user.nickname) && user.nickname.equals(inputContent)) {
                        ToastUtils2.showToastResource(getApplicationContext(), R.string.info_edit_info_no_change_toast, 2000);
                        return;
                    }
                    // infoKey is kept in a field so the upload listener and tasks can read it
                    // through getInfoKey after this method returns.
                    infoKey = "info_nickname";
                    attributeMap.put("nickname", inputContent);
                }
                if (inputType.equals("launch_introduction")) {
                    if (!TextUtils.isEmpty(user.introduction) && user.introduction.equals(inputContent)) {
                        ToastUtils2.showToastResource(getApplicationContext(), R.string.info_edit_info_no_change_toast, 2000);
                        return;
                    }
                    infoKey = "info_introduction";
                    attributeMap.put("introduction", inputContent);
                }
                // The keyboard is closed and the overlay shown before either upload path; neither
                // is undone in this method.
                contentFragment.clearFocusAndHide();
                progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
                // A valid token uploads now; an expired one is refreshed first and the listener
                // resubmits the map.
                if (!UserCenter.getInstance().isTokenExpired()){
                    submitInfo(attributeMap);
                }else {
                    UserCenter.getInstance().refreshToken(new SaveInfoResultListener(this, attributeMap));
                }
            }
        }

    }

    private void submitInfo(Map<String, String> attributeMap) {
        // The listener is built with this activity and reaches back through the static methods
        // once the sync reports.
        UserCenter.getInstance().syncLocalDataset(attributeMap, new UploadInfoListener(this));
    }

    private void fetchUserProfile() {
        // Runs only through requestFetchUserProfile, which the listener classes call.
        TaskRunner.execute(new SaveContentTask(this));
    }

    @Override
    protected void onResume() {
        // Setup waits until onResume, after onCreate has found the fragment and read inputType;
        // without the flag, every resume would set the intent's prefill text again over the user's
        // edits and add the same listeners to the field once more.
        if (!launchConfigured) {
            contentFragment.configureForLaunch(inputType);
            launchConfigured = true;
        }
        super.onResume();
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is closed before the activity goes away, for every exit that calls finish.
        contentFragment.clearFocusAndHide();
        super.finish();
    }

    private void initViews() {
        contentFragment = (InputContentFragment) getSupportFragmentManager().findFragmentById(R.id.input_content_fragment);
        progressView = (ProgressView) findViewById(R.id.progressView);
        setRightButtonText(R.string.edit_confirm_text);
        // A missing extra or an unknown type leaves the default title in place.
        inputType = getIntent().getStringExtra("launch_input_activity");
        if (!TextUtils.isEmpty(inputType)) {
            if (inputType.equals("launch_nickname")) {
                setTitleText(R.string.edit_nickname);
            }
            if (inputType.equals("launch_introduction")) {
                setTitleText(R.string.edit_signature);
            }
            if (inputType.equals("launch_friend_profile_set_remark")) {
                setTitleText(R.string.edit_remark_title);
            }
        }
    }

}
