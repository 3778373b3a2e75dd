/*
 * Updates a cloud search row after an add-friend request. It hides the spinner and shows the added
 * icon or brings back the add button. It records success or failure under its own analytics event
 * name and toasts the result.
 */
package com.nordafen.im;

import android.view.View;

class CloudAddFriendResultCallback extends TaskRunner.CallbackTask {
    final Boolean aVoid;
    final CloudAddFriendCallback outer;
    CloudAddFriendResultCallback(CloudAddFriendCallback outer,Boolean aVoid){
        this.outer=outer;
        this.aVoid=aVoid;
    }
    @Override
    public void callback(Exception e) {
        outer.holder.progressBar.setVisibility(View.GONE);

        // Unlike AddFriendResultCallback, no item listener is notified here; only the row views,
        // analytics and the toast change.
        if (aVoid) {
            //添加朋友成功
            outer.holder.addButton.setVisibility(View.GONE);
            outer.holder.addedIcon.setVisibility(View.VISIBLE);
            UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchAddFrd", "success");
        } else {
            //添加朋友失败
            outer.holder.addButton.setVisibility(View.VISIBLE);
            outer.holder.addedIcon.setVisibility(View.GONE);
            UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_CloudSearchAddFrd", "fail");
        }
        ToastUtils2.showToastResource(outer.adapter.context, aVoid ? R.string.add_frd_add_success_toast : R.string.add_frd_add_failed_toast, 3000);
    }
}
