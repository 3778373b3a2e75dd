/*
 * Applies an add-friend result to the profile screen. On success it swaps the add-friend row for
 * the more-menu button, shows a toast and records an analytics event; on failure it only shows a
 * toast.
 */
package com.nordafen.im;

import android.view.View;

class AddFriendResultTask extends TaskRunner.CallbackTask {
    final AddFriendListener parent;
    
    final Boolean result;
    
    AddFriendResultTask(AddFriendListener parent, Boolean result) {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void callback(Exception e) {
        // Runs in both outcomes, undoing the overlay that ProfileMenuClickListener shows before
        // calling addFriend.
        parent.fragment.progressView.setShowing(false);
        if (result) {
            parent.fragment.addFriendLayout.setVisibility(View.GONE);
            parent.fragment.rightButton.setVisibility(View.VISIBLE);
            ToastUtils2.showToastResource(parent.fragment.getActivity(), R.string.add_frd_add_success_toast, 2000);
            UIAnalyticsFriendProfile.collectAddFrdSuccess(parent.fragment.getActivity());
        } else {
            ToastUtils2.showToastResource(parent.fragment.getActivity(), R.string.add_frd_add_failed_toast, 2000);
        }
    }
}
