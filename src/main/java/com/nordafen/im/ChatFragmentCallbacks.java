/*
 * Receives text and audio from the chat fragment and queues each on TaskRunner in SINGLE mode,
 * where SendTextCallback or SendAudioCallback turns it into a message for the activity's current
 * session.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.ChatFragment;

public class ChatFragmentCallbacks implements ChatFragment.FragmentCallback {

    final ChatActivity activity;

    public ChatFragmentCallbacks(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageSent(String text) {
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendTextCallback(this, text));
    }

    @Override
    public void onEventChanged(ChatMessage.MediaContent audioInfo) {
        TaskRunner.run(TaskRunner.ThreadMode.SINGLE, new SendAudioCallback(this, audioInfo));
    }
}
