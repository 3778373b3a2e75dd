/*
 * Refreshes the nickname and introduction rows after the text editor returns.
 */
package com.nordafen.im;

import android.text.TextUtils;

class RefreshProfileTask extends TaskRunner.BackgroundTask {
    final ProfileEditFragment fragment;
    User userInfo;

    RefreshProfileTask(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        userInfo = UserCenter.getInstance().loadLocalUserInfo();
        // Replacing fragment.userInfo makes the next nickname or introduction click prefill the
        // edited value.
        fragment.userInfo = userInfo;
    }

    @Override
    public void callback(Exception exception) {
        // Only non-empty fields overwrite a row, so a field that is now empty keeps its old text.
        if(userInfo != null){
            if(!TextUtils.isEmpty(userInfo.introduction)){
                fragment.introductionText.setText(userInfo.introduction);
            }

            if(!TextUtils.isEmpty(userInfo.nickname)){
                fragment.nicknameText.setText(userInfo.nickname);
            }
        }
    }
}
