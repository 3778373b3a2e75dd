/*
 * Scrolls to the message at the given index in the fragment's message list, at fraction 0.01. An
 * index equal to the list size is clamped to the last message; for example, with 8 messages, index
 * 8 scrolls to message 7.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class ScrollToIndexTask extends TaskRunner.CallbackTask {

    final PlayerFragment fragment;
    final int index;

    public ScrollToIndexTask(PlayerFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void callback(Exception e) {
        if (index == PlayerFragment.getMessages(fragment).size()) {
            fragment.scrollToMessage((ChatMessage) PlayerFragment.getMessages(fragment).get(PlayerFragment.getMessages(fragment).size() - 1), 0.01f);
        } else {
            fragment.scrollToMessage((ChatMessage) PlayerFragment.getMessages(fragment).get(index), 0.01f);
        }
    }
}
