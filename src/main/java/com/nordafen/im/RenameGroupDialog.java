/*
 * Renames the group. OK reads the typed text through the fragment's renameDialog field, which
 * holds this dialog once shown. Non-empty text updates the subtitle and the group's nickname in
 * GroupManager, sends the alias through GroupApi and dismisses the dialog. Empty text leaves the
 * dialog open. Cancel only dismisses.
 */
package com.nordafen.im;

import android.text.TextUtils;

public class RenameGroupDialog extends CreateGroupDialog {

    final GroupChatDetailsFragment fragment;

    RenameGroupDialog(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        String groupAlias = fragment.renameDialog.getInputText();
        if (!TextUtils.isEmpty(groupAlias)) {
            fragment.subtitleText.setText(groupAlias);
            Group group = GroupManager.getInstance().getGroup(fragment.groupId);
            group.nickname = groupAlias;
            GroupApi.setGroupAlias(group, groupAlias);
            fragment.renameDialog.dismiss();
        }
    }

    @Override
    public void onCancelClicked() {
        fragment.renameDialog.dismiss();
    }
}
