/*
 * Runs after a successful pull. It reloads the locally stored user, pushes a phone number when
 * needed, saves the record back and hands it to the fragment for display.
 */
package com.nordafen.im;

import android.text.TextUtils;

class AvatarRefreshTask extends TaskRunner.NamedTask
{
    final AvatarPullListener parent;

    AvatarRefreshTask(final AvatarPullListener parent,
                      final String name)
    {
        super(name);

        this.parent = parent;
    }

    @Override
    public void run() {
        final User info = UserCenter.getInstance().loadLocalUserInfo();
        // The push happens only when the local user has no phone number and the listener's user
        // has one, and it sends the listener's user, not the local one.
        if (TextUtils.isEmpty(info.phoneNumber) && !TextUtils.isEmpty(this.parent.info.phoneNumber))
            this.parent.fragment.pushPhoneNumber(parent.info);

        UserCenter.getInstance().saveUserInfo(info);

        MyProfileFragment.displayProfileInfo(this.parent.fragment, info);
    }
}
