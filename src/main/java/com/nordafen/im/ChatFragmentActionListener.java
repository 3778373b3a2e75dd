/*
 * Reacts to the chat keyboard: showing it hides the text-effect panel, and hiding it closes the
 * text input unless audio mode is set, in which case only that flag is cleared.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatFragment;

public class ChatFragmentActionListener implements ChatFragment.InputListener {

    final ChatFragment fragment;

    public ChatFragmentActionListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputShown() {
        ChatFragment.hideTextEffectPanel(fragment);
    }

    @Override
    public void onInputHidden() {
        if (!ChatFragment.isAudioMode(fragment)) {
            fragment.hideTextInput();
        } else {
            ChatFragment.setAudioMode(fragment, false);
        }
    }
}
