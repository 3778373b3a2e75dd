/*
 * Settles one row after a single add-friend request. The row's spinner is hidden in both cases. On
 * success, selected entries with that user id are removed, the listener is told if fewer than two
 * remain, and the row shows the added icon. On failure, the add button comes back. A toast and an
 * analytics event report either outcome.
 */
package com.nordafen.im;

import android.view.View;

import java.util.Iterator;

class AddFriendResultTask2 extends TaskRunner.CallbackTask {
    final AddFriendCallback2 callbackOwner;
    final Boolean success;

    AddFriendResultTask2(AddFriendCallback2 callbackOwner, Boolean success) {
        this.callbackOwner = callbackOwner;
        this.success = success;
    }

    @Override
    public void callback(Exception ex) {
        callbackOwner.holder.loadingBar.setVisibility(View.GONE);
        if (success) {
            // Iterator.remove drops matching entries during the walk without a
            // ConcurrentModificationException, and every entry with the id goes.
            Iterator<ContactItem> iterator = callbackOwner.fragment.selectedUsers.iterator();
            while (iterator.hasNext()) {
                ContactItem itemTemp = iterator.next();
                if (itemTemp.user.id.equals(callbackOwner.user.user.id)) {
                    iterator.remove();
                }
            }
            // Only onFewerThanTwo is needed because removal can only shrink the count; with three
            // selected, two remain and Add All stays visible.
            if (callbackOwner.fragment.selectedUsers.size() < 2) {
                if (callbackOwner.fragment.listener != null) {
                    callbackOwner.fragment.listener.onFewerThanTwo();
                }
            }
            ToastUtils2.showToastResource(callbackOwner.fragment.getContext(), R.string.add_frd_add_success_toast, 3000);
            callbackOwner.holder.addButton.setVisibility(View.GONE);
            callbackOwner.holder.addedIcon.setVisibility(View.VISIBLE);

            UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdClickAdd", "success");

        } else {
            callbackOwner.holder.addButton.setVisibility(View.VISIBLE);
            callbackOwner.holder.addedIcon.setVisibility(View.GONE);
            UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdClickAdd", "fail");
            ToastUtils2.showToastResource(callbackOwner.fragment.getContext(), R.string.add_frd_add_failed_toast, 3000);
        }
    }
}
