/*
 * Runnable that uploads a base64 image of the given type for the current user. It reads the user
 * id when it runs and passes the callback through unchanged.
 */
package com.nordafen.im;

final class UserImageUploadTask implements Runnable {
    final String imageType;
    final String base64Image;
    final CloudCallback callback;


    UserImageUploadTask(String imageType, String base64Image, CloudCallback callback) {
        this.imageType = imageType;
        this.base64Image = base64Image;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.uploadUserImage(UserCenter.getInstance().getUserId(), imageType, base64Image, callback);
    }
}
