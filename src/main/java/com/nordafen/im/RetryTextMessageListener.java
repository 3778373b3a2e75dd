/*
 * Adapter item click listener that retries the clicked message through ChatActivity and records
 * UF_ChatRetryTxtMsg.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

public class RetryTextMessageListener implements ChatMessageAdapter.OnItemClickListener {

    final ChatActivity activity;

    public RetryTextMessageListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ChatMessage data) {
        ChatActivity.retryMessageFor(activity, data);
        UIAnalyticsChat.collectOnclick(AppContext.getContext(), "UF_ChatRetryTxtMsg");
    }
}
