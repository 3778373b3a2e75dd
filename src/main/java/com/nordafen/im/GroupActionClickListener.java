/*
 * Handles the confirm buttons of the clear-history and delete/leave popups. Clearing history sets
 * activity result 1003 and deletes the group's cached session. Leaving shows a half-transparent
 * progress overlay and asks GroupApi to quit the group, and QuitGroupCallback receives the result.
 */
package com.nordafen.im;

import android.view.View;

class GroupActionClickListener implements View.OnClickListener {

    final GroupChatDetailsFragment fragment;

    GroupActionClickListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history_btn: {
                // Both steps are skipped when the fragment is detached, so no session is deleted
                // without an activity to report the result to.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().setResult(1003);
                    MessageCache.getInstance().deleteSession(fragment.group);
                }
                break;
            }
            case R.id.delete_btn: {
                fragment.progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
                GroupApi.quitGroup(fragment.groupId, new QuitGroupCallback(this));
                break;
            }
        }
    }
}
