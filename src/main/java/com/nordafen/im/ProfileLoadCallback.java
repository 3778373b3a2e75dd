/*
 * Fills the chat details views from the loaded user. It hides the stick-on-top row for
 * non-friends, sets the name and switch state, and loads the avatar only while the fragment is
 * attached to an activity.
 */
package com.nordafen.im;

import android.view.View;

class ProfileLoadCallback extends TaskRunner.CallbackTask {

    final ChatDetailsFragment fragment;
    final User friendInfo;

    ProfileLoadCallback(ChatDetailsFragment fragment, User friendInfo) {
        this.fragment = fragment;
        this.friendInfo = friendInfo;
    }

    @Override
    public void callback(Exception ex) {
        if (!friendInfo.isFriend) {
            fragment.stickOnTopLayout.setVisibility(View.GONE);
        }

        fragment.userNameView.setText(friendInfo.getDisplayName());
        fragment.stickOnTopSwitch.setChecked(friendInfo.isTop);

        if (fragment.getActivity() != null) {
            ImageLoadHelper.loadUserAvatar(fragment.getActivity(), friendInfo, fragment.avatarView);
        }
    }
}
