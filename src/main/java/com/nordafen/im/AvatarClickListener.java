/*
 * Handles two clicks for the chat details screen by view id. The clear-history confirm button sets
 * CLEAR_CHAT_DONE as the activity result and deletes the cached session for the loaded friend. The
 * avatar opens the friend's profile.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;

class AvatarClickListener implements View.OnClickListener {

    final ChatDetailsFragment fragment;

    AvatarClickListener(ChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.clear_history_btn:
                fragment.getActivity().setResult(ChatDetailsFragment.CLEAR_CHAT_DONE);
                MessageCache.getInstance().deleteSession(fragment.friendInfo);
                break;
            case R.id.user_icon: {
                Intent intent = new Intent(fragment.getActivity(), FriendProfileActivity.class);
                // The profile screen receives the fragment's user id and a need_refresh flag set
                // to true.
                intent.putExtra("user_id", fragment.userId);
                intent.putExtra("need_refresh", true);
                fragment.startActivity(intent);
                break;
            }
        }
    }
}
