/*
 * After a gender or region upload succeeds, reloads the local user and redraws the edit screen's
 * gender and region rows, hiding the overlay that submitUserInfo showed.
 */
package com.nordafen.im;

import android.text.TextUtils;

class GenderRefreshTask extends TaskRunner.BackgroundTask {
    final GenderUploadListener listener;
    User userInfo;

    GenderRefreshTask(GenderUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        userInfo = UserCenter.getInstance().loadLocalUserInfo();
    }

    @Override
    public void callback(Exception exception) {
        listener.fragment.progressView.setShowing(false);
        listener.fragment.showGender(userInfo.gender);
        // An empty region leaves the row's current text in place.
        if (!TextUtils.isEmpty(userInfo.region)) {
            listener.fragment.regionText.setText(userInfo.region);
        }
    }
}
