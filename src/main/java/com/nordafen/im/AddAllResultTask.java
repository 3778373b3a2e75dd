/*
 * Applies the batch add-friends result to the fragment. The progress overlay is hidden in both
 * cases. Success clears the selection, marks each VISI user as a friend and hides Add All. Failure
 * leaves the selection and the button as they were and shows a failure toast.
 */
package com.nordafen.im;

import android.view.View;

class AddAllResultTask extends TaskRunner.CallbackTask {
    final AddAllCallback callback;
    final Boolean success;
    AddAllResultTask(AddAllCallback callback, Boolean success) {
        this.callback = callback;
        this.success = success;
    }
    @Override
    public void callback(Exception ex) {
        callback.clickListener.section.fragment.progressView.setShowing(false);
        if (success) {
            callback.clickListener.section.fragment.selectedUsers.clear();
            callback.clickListener.section.fragment.selectAllVisiUsers();
            // The button is hidden directly because clearing selectedUsers does not call the
            // SelectionListener.
            callback.clickListener.holder.addAllButton.setVisibility(View.GONE);
            ToastUtils2.showToastResource(callback.clickListener.section.fragment.getContext(), R.string.add_frd_add_success_toast, 3000);
            UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdClickAddAll", "success");
        } else {
            UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdClickAddAll", "fail");
            ToastUtils2.showToastResource(callback.clickListener.section.fragment.getContext(), R.string.add_frd_add_failed_toast, 3000);
        }
    }
}
