/*
 * Encodes the chosen image in the background, then uploads it as JPEG from the callback. If an
 * exception occurred or encoding returned null, it reports failure through the same callback class
 * with a null user instead.
 */
package com.nordafen.im;

class AvatarUploadTask extends TaskRunner.BackgroundTask
{
    final FirstLoginProfileFragment fragment;
    final String imagePath;
    /**
     * Written by execute and read by callback; null means encoding produced nothing.
     */
    String encodedAvatar;

    AvatarUploadTask(final FirstLoginProfileFragment fragment, final String imagePath)
    {
        this.fragment = fragment;
        this.imagePath = imagePath;
    }

    @Override
    public void execute() {
        encodedAvatar = BitmapLoader.encodeImage(imagePath);
    }

    @Override
    public void callback(Exception anyException) {
        if (anyException != null || encodedAvatar == null) {
            new AvatarUploadCallback2(this).onResult(null);
            return;
        }
        GroupApi.upload("image/jpeg", encodedAvatar, new AvatarUploadCallback2(this));
    }
}
