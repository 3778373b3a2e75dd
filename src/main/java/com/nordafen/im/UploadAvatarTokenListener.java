/*
 * Token-refresh callback for uploadAvatarInfo. On success it syncs the avatar URL map with the
 * fragment's infoListener, as the unexpired path does. On failure it shows the avatar-failed
 * toast.
 */
package com.nordafen.im;

import java.util.Map;

class UploadAvatarTokenListener implements UserCenter.ResultCallback {
    final ProfileEditFragment fragment;
    final Map infoMap;

    UploadAvatarTokenListener(ProfileEditFragment fragment, Map infoMap) {
        this.fragment = fragment;
        this.infoMap = infoMap;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if (success) {
            UserCenter.getInstance().syncLocalDataset(infoMap,
                    fragment.infoListener);
        } else {
            fragment.showErrorToast(R.string.profile_upload_avatar_failed);
        }
    }
}
