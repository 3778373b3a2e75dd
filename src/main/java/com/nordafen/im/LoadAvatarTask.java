/*
 * Fetches the sender of a message in execute, then in callback loads that user's circular avatar
 * into the holder's left avatar view.
 */
package com.nordafen.im;

class LoadAvatarTask extends TaskRunner.BackgroundTask {

    final ChatMessageAdapter adapter;
    final ChatMessage message;
    final ChatMessageAdapter.MessageViewHolder holder;
    /**
     * Written by execute and read by callback, which relies on that order.
     */
    User user;

    LoadAvatarTask(ChatMessageAdapter adapter, ChatMessage message, ChatMessageAdapter.MessageViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void execute() {
        user = GroupApi.getUser(message.getSenderId());
    }

    @Override
    public void callback(Exception ex) {
        ImageLoadHelper.loadCircleAvatar(holder.leftAvatar.getContext(), user, holder.leftAvatar, 1.0f, R.color.camera_filter_name_textcolor);
    }
}
