/*
 * Receives the uploaded avatar's info. A null value, from a failed upload or a failed compression
 * in UploadAvatarTask, shows the avatar-failed toast. Otherwise the fragment saves both avatar
 * URLs to the profile.
 */
package com.nordafen.im;

class UploadAvatarCallback implements GroupApi.ResultCallback<User> {
    final UploadAvatarTask task;

    UploadAvatarCallback(UploadAvatarTask task) {
        this.task = task;
    }

    @Override
    public void onResult(User avatarInfo) {
        Logger.d(ProfileEditFragment.TAG, "avatar info==" + avatarInfo);
        if (avatarInfo == null) {
            task.fragment.showErrorToast(R.string.profile_upload_avatar_failed);
        } else {
            task.fragment.uploadAvatarInfo(avatarInfo);
        }
    }
}
