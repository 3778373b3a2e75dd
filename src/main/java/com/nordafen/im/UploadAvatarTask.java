/*
 * Compresses the picked avatar image and uploads the result as JPEG.
 */
package com.nordafen.im;

class UploadAvatarTask extends TaskRunner.BackgroundTask {
    final ProfileEditFragment fragment;
    String avatarUrl;

    UploadAvatarTask(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        // fragment.avatarPath was set by handleAvatarResult before this task was posted.
        avatarUrl = BitmapLoader.compressImage(fragment.avatarPath);
    }

    @Override
    public void callback(Exception exception) {
        // A compression error or a null result reuses UploadAvatarCallback with null, so both
        // failures end in the same toast.
        if (exception != null || avatarUrl == null) {
            new UploadAvatarCallback(this).onResult(null);
            return;
        }
        GroupApi.uploadAvatar("image/jpeg",
                avatarUrl, new UploadAvatarCallback(this));
    }
}
