/*
 * Callback task that turns recorded audio info into an AUDIO message through ChatActivity, reading
 * the chat fragment's current user and session ids when it runs.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

class SendAudioCallback extends TaskRunner.CallbackTask {

    final ChatFragmentCallbacks  outer;
    final ChatMessage.MediaContent audioInfo;

    SendAudioCallback(ChatFragmentCallbacks outer, ChatMessage.MediaContent audioInfo) {
        this.outer = outer;
        this.audioInfo = audioInfo;
    }

    @Override
    public void callback(Exception exception) {
        ChatActivity.createMediaMessageFor(outer.activity,
                ChatMessage.MessageType.AUDIO,
                ChatActivity.getChatFragment(outer.activity).getCurrentUserId(),
                ChatActivity.getChatFragment(outer.activity).getSessionId(),
                audioInfo);
    }
}
