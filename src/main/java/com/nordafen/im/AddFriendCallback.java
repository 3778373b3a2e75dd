/*
 * Reports the result of an add-friend request: it logs a click event labelled success or fail,
 * then shows the matching toast.
 */
package com.nordafen.im;

class AddFriendCallback extends TaskRunner.CallbackTask {

    final DeleteFriendCallback holder;
    final Boolean success;

    AddFriendCallback(final DeleteFriendCallback holder, final Boolean success) {
        this.holder = holder;
        this.success = success;
    }

    @Override
    public void callback(Exception e) {
        // success is unboxed here, so it must be non-null; the same flag picks both the analytics
        // label and the toast text below.
        if (success) {
            UIAnalyticsContacts.collectOnclick(
                    AppContext.getContext(), "UF_ChatClickAddfrd", "success");
        } else {
            UIAnalyticsContacts.collectOnclick(
                    AppContext.getContext(), "UF_ChatClickAddfrd", "fail");
        }
        // The dialog was dismissed on OK, so the toast uses the application context; 3000 duration.
        ToastUtils2.showToastResource(AppContext.getContext(),
                success ? R.string.add_frd_add_success_toast : R.string.add_frd_add_failed_toast,
                3000);
    }

}
