/*
 * OK sends the request through GroupApi with a DeleteFriendCallback for the result; cancel
 * dismisses the dialog.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.chat.ChatFragment;

/**
 * Confirms adding the chat's stranger as a friend. It has no effect in group sessions.
 */
public class ConfirmDeleteDialog extends CommonDialogFragment {

    final ChatFragment fragment;

    public ConfirmDeleteDialog(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        if (!ChatFragment.isGroupSession(fragment)) {
            // The cast to User rests on the group check above; the button and the status view are
            // hidden at once, without waiting for the result.
            GroupApi.addFriend((User) ChatFragment.getSessionInfo(fragment), new DeleteFriendCallback(this));
            ChatFragment.getAddFriendButton(fragment).setVisibility(View.GONE);
            ChatFragment.setMessageStatusShown(fragment, false);
            ChatFragment.getMessageStatusView(fragment).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelClicked() {
        this.dismiss();
    }
}
