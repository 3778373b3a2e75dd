/*
 * Collects a nickname and an optional avatar after first login and saves them to the user profile.
 * Tapping the avatar area starts AvatarSettingActivity with request code 1, and the returned path
 * is previewed. Submitting checks the nickname and shows progress, then either uploads the avatar
 * through AvatarUploadTask or saves at once. Saving sends a map of profile fields to UserCenter
 * together with a ProfileSubmitListener.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.me.account.widget.CommonEditView;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.avatar.AvatarSettingActivity;

import java.util.HashMap;
import java.util.Map;

public class FirstLoginProfileFragment extends BaseFragment {

    private ImageView avatarView;
    private CommonEditView nicknameInput;
    private TextView submitView;
    private String avatarPath;
    private ProgressView progressView;

    /**
     * Set on both the avatar area and the submit view; that listener decides which action each one
     * triggers.
     */
    private View.OnClickListener clickListener = new SignupClickListener(this);

    // Entry points for the upload task and submit listener, which call back into this fragment.
    static void saveProfileFor(FirstLoginProfileFragment fragment, User avatar) {
        fragment.saveProfile(avatar);
    }

    static void showProgressFor(FirstLoginProfileFragment fragment, boolean show) {
        fragment.showProgress(show);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_login_first_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the avatar picker, is handled. A result without a path sets
        // avatarPath to null, so a later submit saves without an avatar.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1 && data != null) {
                avatarPath = data.getStringExtra("path");
                // Loading the preview needs an attached activity; when detached, only the path is
                // kept.
                if (getActivity() != null && !TextUtils.isEmpty(avatarPath)) {
                    ImageLoadHelper.loadImage(getActivity(), avatarPath, avatarView);
                }
            }
        }
    }

    public boolean hasNickname() {
        return !TextUtils.isEmpty(nicknameInput.getContent());
    }

    private void initViews(View root) {
        avatarView = (ImageView)root.findViewById(R.id.icon);
        root.findViewById(R.id.iconView).setOnClickListener(clickListener);
        nicknameInput = (CommonEditView)root.findViewById(R.id.nickNameView);
        nicknameInput.setHint(getResources().getString(R.string.signup_profile_nickname_hint));
        submitView = (TextView)root.findViewById(R.id.submit);
        submitView.setOnClickListener(clickListener);
        progressView = (ProgressView)root.findViewById(R.id.progressView);
        // Limits the nickname input to 32 characters through the edit view.
        nicknameInput.setEditMaxLength(32);
    }

    /**
     * The progress shown here is never turned off in this class; showProgressFor is the entry
     * point for doing that from outside.
     */
    final void submit() {
        if (nicknameInput.checkNotEmpty(getResources().getString(R.string.signup_profile_no_nickName))) {
            showProgress(true);
            if(!TextUtils.isEmpty(avatarPath)) {
                uploadAvatar(avatarPath);
            }else {
                saveProfile(null);
            }
        }
    }

    private void uploadAvatar(String avatarPath) {
        TaskRunner.run(new AvatarUploadTask(this, avatarPath));
    }

    /**
     * The nickname is always sent. Both avatar fields are added only when an upload produced a
     * User; with null, they are left out of the map.
     */
    private void saveProfile(User avatar) {
        Map<String, String> profiles = new HashMap<>();
        profiles.put("nickname", nicknameInput.getContent());
        if (avatar != null) {
            profiles.put("avatar_origin", avatar.avatarOrigin);
            profiles.put("avatar_thumb", avatar.avatarThumb);
        }
        UserCenter.getInstance().syncLocalDataset(profiles, new ProfileSubmitListener(this, avatar));
    }

    final void openAvatarPicker() {
        Intent picker = new Intent(getActivity(), AvatarSettingActivity.class);
        // Launched from the activity rather than the fragment, so this fragment's onActivityResult
        // sees the result only if the activity passes it on; code 1 matches the check there.
        getActivity().startActivityForResult(picker, 1);
        getActivity().overridePendingTransition(R.anim.popup_show_from_bottom,R.anim.popup_hide_from_top);
    }

    private void showProgress(boolean show) {
        progressView.setShowing(show);
    }
}
