package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.chat.ChatActivity;

/**
 * With the joined group, opens its chat; the join screen closes when the chat does. Without it,
 * says the join failed and offers the button again.
 */
class JoinGroupResultTask extends TaskRunner.CallbackTask {
    final JoinGroupFragment fragment;
    final Group group;

    JoinGroupResultTask(JoinGroupFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void callback(Exception e) {
        // The fragment may have left its activity before the answer came; then the result is
        // dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        if (group == null) {
            ToastUtils2.showToastResource(fragment.getContext(), R.string.common_tip_network_error, 2000);
            fragment.joinButton.setEnabled(true);
            return;
        }
        // Set before the chat opens, so later member updates no longer re-enable the join button.
        fragment.joinSuccess = true;
        Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
        intent.putExtra("session_id", group.id);
        intent.putExtra("session_isgroup", true);
        // Started by the activity, so that JoinGroupActivity sees request 1000 when the chat closes.
        fragment.getActivity().startActivityForResult(intent, JoinGroupFragment.REQUEST_GROUP_CHAT);
    }
}
