/*
 * Retry dialog for a failed contact upload: OK reruns loadContacts with the overlay, and Cancel
 * dismisses the fragment's current retry dialog.
 */
package com.nordafen.im;

public class RetryDialogListener extends CommonDialogFragment {
    final AddFriendContactsFragment fragment;
    RetryDialogListener(AddFriendContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        fragment.loadContacts();
    }

    @Override
    public void onCancelClicked() {
        fragment.retryDialog.dismiss();
    }
}
