/*
 * Loads the profile in the background. A complete local record is shown as it is. Otherwise the
 * user from getUserInfo is shown and a cloud sync follows, either at once or after a token
 * refresh.
 */
package com.nordafen.im;

class ProfileLoadTask extends TaskRunner.NamedTask
{
    final MyProfileFragment fragment;

    ProfileLoadTask(final MyProfileFragment fragment,
                    final String name)
    {
        super(name);

        this.fragment = fragment;
    }

    @Override
    public void run() {
        final User info = UserCenter.getInstance().loadLocalUserInfo();
        if (!info.isProfileIncomplete())
        {
            MyProfileFragment.displayProfileInfo(fragment, info);
        }
        else
        {
            final User user = UserCenter.getInstance().getUserInfo();
            MyProfileFragment.displayProfileInfo(fragment, user);

            // With an expired token, the sync waits for refreshToken, and AvatarPushCallback
            // starts it only when the refresh succeeds.
            if (!UserCenter.getInstance().isTokenExpired()) {
                fragment.syncAvatar(user);
            } else {
                UserCenter.getInstance().refreshToken(new AvatarPushCallback(this, user));
            }
        }
    }
}
