/*
 * Applies an add-friend result to a contact search row. It notifies the adapter's item listener
 * and hides the spinner. It then shows the added icon on success or restores the add button on
 * failure, records the outcome under an analytics event and shows a toast.
 */
package com.nordafen.im;

import android.view.View;

class AddFriendResultCallback extends TaskRunner.CallbackTask {
    final Boolean aVoid;
    final AddFriendCallback3 outer;
    AddFriendResultCallback(AddFriendCallback3 outer,Boolean aVoid){
        this.outer=outer;
        this.aVoid=aVoid;
    }
    @Override
    public void callback(Exception e) {

        // The item listener fires for both outcomes, before any of the row's views change.
        if (outer.adapter.listener != null) {
            outer.adapter.listener.onItemClick(outer.contact);
        }
        outer.holder.progressBar.setVisibility(View.GONE);

        // aVoid is unboxed here, so the Boolean handed in by GroupApi decides between the two
        // branches and between the two toast strings below.
        if (aVoid) {
            //添加朋友成功
            UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_AddCntFrdSearchAdd", "success");
            outer.holder.addButton.setVisibility(View.GONE);
            outer.holder.addedIcon.setVisibility(View.VISIBLE);
        } else {
            //添加朋友失败
            UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_AddCntFrdSearchAdd", "fail");
            outer.holder.addButton.setVisibility(View.VISIBLE);
            outer.holder.addedIcon.setVisibility(View.GONE);
        }
        ToastUtils2.showToastResource(outer.adapter.context, aVoid ? R.string.add_frd_add_success_toast : R.string.add_frd_add_failed_toast, 3000);
    }
}
