/*
 * Handles the avatar upload result. A null result posts a failure callback that shows a toast and
 * records an event; any other user goes to the first-login fragment to save the profile.
 */
package com.nordafen.im;

class AvatarUploadCallback2 implements GroupApi.ResultCallback<User>
{
    final AvatarUploadTask task;

    AvatarUploadCallback2(final AvatarUploadTask task)
    {
        this.task = task;
    }


    @Override
    public void onResult(final User avatarInfo) {
        AppLog.d("RegisterProfileFragment", "avatar info==" + avatarInfo);

        // AvatarUploadTask also passes null here directly when encoding failed, so both failure
        // paths end the same way.
        if (avatarInfo == null) {
            TaskRunner.postCallback(new ProfileUpdateFailureCallback(this));
            return;
        }

        // set user profile information
        FirstLoginProfileFragment.saveProfileFor(this.task.fragment, avatarInfo);
    }
}
