/*
 * Handles session list events. The bottom add button opens add-friend after a login check and
 * records analytics either way, an insertion scrolls the list back to the top, and a long press
 * flips the session's top flag through GroupApi.
 */
package com.nordafen.im;

class SessionItemListener implements SessionAdapter.SessionAdapterListener {
    final MainFragment fragment;

    SessionItemListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAppendClick() {
        if (fragment.checkLogin()) {
            fragment.openAddFriend();
        }
        UIAnalyticsMoments.collectOnclick(fragment.getContext(), "UF_MainLaunchBtmAddfrd");
    }

    @Override
    public void onPositionInserted(int position) {
        // Scrolls to 0 whatever the inserted position was.
        fragment.chatView.scrollToPosition(0);
    }

    @Override
    public void onSessionLongClick(ChatSession session) {
        GroupApi.setTop(session.getContact(), !session.isTop);
    }
}
