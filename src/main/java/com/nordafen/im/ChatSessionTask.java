/*
 * Named task that, when TaskRunner executes it, asks ChatActivity to load the session; the thread
 * name passed in goes to NamedTask.
 */
package com.nordafen.im;

import com.nordafen.im.chat.ChatActivity;

public class ChatSessionTask extends TaskRunner.NamedTask {

    final ChatActivity activity;

    public ChatSessionTask(ChatActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }

    @Override
    public void execute() {
        ChatActivity.triggerLoadSession(activity);
    }
}
