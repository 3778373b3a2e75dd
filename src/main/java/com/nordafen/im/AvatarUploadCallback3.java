/*
 * Handles the result of pushing user info for a new avatar. On success it saves the fragment's
 * avatarPath to AccountPreferences, shows the avatar and hides the progress view. On failure it
 * shows an error toast. Both outcomes record a push-userinfos analytics event.
 */
package com.nordafen.im;

class AvatarUploadCallback3 implements UserCenter.SyncListener {
        AvatarUploadCallback3(ProfileEditFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess() {
            // The preference is written only after the push succeeds, so it changes only once the
            // upload has gone through.
            AccountPreferences.setAvatarPath(owner.avatarPath);
            owner.showAvatar(owner.avatarPath);
            owner.progressView.setShowing(false);
            UIAnalyticsProfile.collectCogSyncPushUserinfos(owner.getActivity(), "push_userinfos_success");
        }

        @Override
        public void onFailure() {
            owner.showErrorToast(R.string.profile_upload_avatar_failed);
            UIAnalyticsProfile.collectCogSyncPushUserinfos(owner.getActivity(), "push_userinfos_failed");
        }

        final ProfileEditFragment owner;
    }
