/*
 * Fills the profile header on the posted callback. The title shows the nickname, or the phone
 * number when the nickname is empty. The content shows the introduction or blank text, the label
 * switches to its edit text, and showAvatar then loads the images.
 */
package com.nordafen.im;

import android.text.TextUtils;

class ProfileRefreshCallback extends TaskRunner.CallbackTask
{
    final MyProfileFragment fragment;
    final User info;

    ProfileRefreshCallback(final MyProfileFragment fragment, final User info)
    {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void callback(Exception anyException) {
        fragment.titleText.setText(TextUtils.isEmpty(this.info.nickname) ? this.info.phoneNumber : this.info.nickname);
        fragment.contentText.setText(!TextUtils.isEmpty(this.info.introduction) ? this.info.introduction : "");

        fragment.editText.setText(fragment.getResources().getString(R.string.info_edit_title));

        this.fragment.showAvatar(info);
    }
}
