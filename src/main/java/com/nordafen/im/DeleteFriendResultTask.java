/*
 * Applies a delete-friend result to the profile screen: hides the progress overlay, restores the
 * non-friend layout on success and toasts the outcome.
 */
package com.nordafen.im;

import android.view.View;

class DeleteFriendResultTask  extends TaskRunner.CallbackTask {

    final DeleteFriendListener parent;
    
    final Boolean result;
    
    DeleteFriendResultTask(DeleteFriendListener parent, Boolean result) {
        this.parent = parent;
        this.result = result;
    }
    
    @Override
    public void callback(Exception e) {
        parent.fragment.progressView.setShowing(false);
        // This is the reverse of AddFriendResultTask: the add-friend row comes back and the
        // more-menu button is hidden.
        if (result) {
            parent.fragment.addFriendLayout.setVisibility(View.VISIBLE);
            parent.fragment.rightButton.setVisibility(View.GONE);
        }
        
        // Shown for both outcomes, with the message picked by result, for 3000 ms.
        ToastUtils2.showToastResource(parent.fragment.getContext(),
                result ? R.string.add_frd_delete_friends_success : R.string.add_frd_delete_friends_failed,
                3000);
    }
}
