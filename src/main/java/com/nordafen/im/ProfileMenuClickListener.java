/*
 * Single click handler for the profile screen, dispatching on the clicked view's id. Popup items
 * dismiss moreMenuPopup first, the add and delete actions show a half-transparent progress overlay
 * that their result tasks remove, and most actions log an analytics event.
 */
package com.nordafen.im;

import android.view.View;

class ProfileMenuClickListener implements View.OnClickListener {

    final FriendProfileFragment fragment;
    
    ProfileMenuClickListener(FriendProfileFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.right_button:
            fragment.showMoreMenu(fragment.rightButton);
            UIAnalyticsFriendProfile.collectPopupMenu(fragment.getActivity());
            break;
        case R.id.others_user_remarks:
            // Popup item ids only exist once showMoreMenu has created moreMenuPopup.
            fragment.moreMenuPopup.dismiss();
            fragment.editRemark();
            UIAnalyticsFriendProfile.collectSetRemark(fragment.getActivity());
            break;
        case R.id.others_user_block:
            fragment.moreMenuPopup.dismiss();
            ToastUtils2.showToast(fragment.getActivity(), "block", 0);
            break;
        case R.id.others_user_delete:
            // The overlay stays up until DeleteFriendResultTask hides it.
            fragment.progressView.setShowingWithColor(true,R.color.common_black_transparent_50);
            fragment.moreMenuPopup.dismiss();
            fragment.deleteFriend();
            UIAnalyticsFriendProfile.collectDeleteFrd(fragment.getActivity());
            break;
        case R.id.others_user_rerot:
            fragment.moreMenuPopup.dismiss();
            ToastUtils2.showToast(fragment.getActivity(), "report success", 2000);
            break;
        case R.id.edit_info_layout:
            // Nothing happens while the user is not yet loaded. A non-friend is first added to
            // SessionCache if absent before the chat opens.
            if (fragment.user != null) {
                if (!fragment.user.isFriend) {
                    SessionCache.getInstance().addSessionIfAbsent(fragment.user);
                }
                fragment.startChat();
                UIAnalyticsFriendProfile.collectLaunchChat(fragment.getActivity());
            }
            break;
        case R.id.user_add_friend_layout:
            // The overlay stays up until AddFriendResultTask hides it.
            fragment.progressView.setShowingWithColor(true,R.color.common_black_transparent_50);
            fragment.addFriend();
            UIAnalyticsFriendProfile.collectAddFriend(fragment.getActivity());
            break;
        case R.id.left_button:
            // The back button closes the whole hosting activity.
            fragment.getActivity().finish();
            break;
        default:
            break;
        }
    }
}
