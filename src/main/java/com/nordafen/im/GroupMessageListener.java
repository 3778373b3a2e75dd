/*
 * Listens for messages on the group details screen. It keeps only messages that pass the base
 * filter and whose session id equals the fragment's groupId. A finished message of either kind
 * queues a RefreshGroupTask that reloads the group data.
 */
package com.nordafen.im;

class GroupMessageListener extends AbstractMessageListener {

    final GroupChatDetailsFragment fragment;

    GroupMessageListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish(BaseMsg msg) {
        // Casts to ChatMessage and routes through onMediaFinish, so plain and media messages take
        // the same refresh path.
        onMediaFinish((ChatMessage) msg);
    }

    @Override
    public boolean filter(BaseMsg msg) {
        return super.filter(msg) && ((ChatMessage) msg).getSessionId().equals(fragment.groupId);
    }

    @Override
    public void onMediaFinish(ChatMessage message) {
        TaskRunner.execute(new RefreshGroupTask(this));
    }
}
