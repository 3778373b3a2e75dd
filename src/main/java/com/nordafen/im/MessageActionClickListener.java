/*
 * Handles a message's retry and delete buttons: each reads the ChatMessage from the clicked view's
 * tag, asks ChatActivity to retry or remove it, and records an analytics event.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.chat.ChatActivity;

public class MessageActionClickListener implements View.OnClickListener {

    final ChatActivity activity;

    public MessageActionClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any other view id does nothing.
        switch (v.getId()) {
            case R.id.btn_retry:
                ChatActivity.retryMessageFor(activity, (ChatMessage) v.getTag());
                UIAnalyticsChat.collectOnclick(AppContext.getContext(), "UF_ChatRetryMediaMsg");
                break;
            case R.id.btn_delete:
                ChatActivity.removeMessageFor(activity, (ChatMessage) v.getTag());
                UIAnalyticsChat.collectOnclick(AppContext.getContext(), "UF_ChatDeleteMsg");
                break;
        }
    }
}
