/*
 * Token-refresh callback for submitUserInfo. On success it pushes the pending gender or region map
 * it was given. On failure it shows the save-failed toast, which also hides the progress overlay.
 */
package com.nordafen.im;

import java.util.Map;

class RefreshTokenListener2 implements UserCenter.ResultCallback {
    final ProfileEditFragment fragment;
    final Map infoMap;

    RefreshTokenListener2(ProfileEditFragment fragment, Map infoMap) {
        this.fragment = fragment;
        this.infoMap = infoMap;
    }

    @Override
    public void onResult(boolean success, Object result) {
        Logger.d(ProfileEditFragment.TAG, "refresh token result:" + success);
        if (success) {
            fragment.pushUserInfo(infoMap);
        } else {
            fragment.showErrorToast(R.string.info_edit_info_failed_toast);
        }
    }
}
