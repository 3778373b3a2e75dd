/*
 * After a token refresh, a success starts the cloud avatar sync for the given user through the
 * load task's fragment, and a failure does nothing.
 */
package com.nordafen.im;

class AvatarPushCallback implements UserCenter.ResultCallback
{
    final ProfileLoadTask loadTask;
    final User avatarInfo;

    AvatarPushCallback(final ProfileLoadTask loadTask, final User avatarInfo)
    {
        this.loadTask = loadTask;
        this.avatarInfo = avatarInfo;
    }

    @Override
    public void onResult(boolean isOK, Object userInfos) {
        if (isOK)
        {
            this.loadTask.fragment.syncAvatar(avatarInfo);
        }
    }
}
