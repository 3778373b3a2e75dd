/*
 * Feeds a RecyclerView with chat messages, plus one extra item after the last message that acts as
 * a spacer as tall as the list. getItemViewType picks the spacer (0), a system line for self group
 * messages (1) or a text bubble (2). onBindViewHolder puts the current user's messages in the
 * right bubble and everyone else's in the left bubble, loading sender avatars through
 * LoadAvatarTask. Add, remove and update find messages by equality and notify only the affected
 * position.
 */
package com.nordafen.im;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatMessage> messages = new ArrayList<>();
    OnItemClickListener itemClickListener;
    /**
     * Height of the RecyclerView, taken when the spacer holder is created; binding sets the
     * spacer's content view to this height.
     */
    private int spaceHeight = 0;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public SpaceViewHolder(View v) {
            super(v);
        }
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout leftLayout, rightLayout;
        public TextView leftContent, rightContent, leftUserName;
        public ImageView leftAvatar, sendIcon, sendFailedIcon;
        public TextView systemText;
        public ChatMessage message;

        public MessageViewHolder(View v) {
            super(v);
            leftLayout = (RelativeLayout) v.findViewById(R.id.chat_left_layout);
            rightLayout = (RelativeLayout) v.findViewById(R.id.chat_right_layout);
            leftContent = (TextView) v.findViewById(R.id.chat_left_content);
            leftUserName = (TextView) v.findViewById(R.id.chat_left_user_name);
            rightContent = (TextView) v.findViewById(R.id.chat_right_content);
            sendIcon = (ImageView) v.findViewById(R.id.chat_send_msg_icon);
            sendFailedIcon = (ImageView) v.findViewById(R.id.chat_send_msg_falied_icon);
            leftAvatar = (ImageView) v.findViewById(R.id.msg_left_avatar);
            systemText = (TextView) v.findViewById(R.id.system_msg_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0: {
                // Inflating with a null parent drops the layout params declared on the item's root
                // element.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_space_item, null);
                holder = new SpaceViewHolder(v);
                // Read at creation time, so it is 0 if the list has not been laid out yet.
                spaceHeight = parent.getHeight();
                break;
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_msg_item, null);
                holder = new MessageViewHolder(v);
                break;
            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_text_item, null);
                holder = new MessageViewHolder(v);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a MessageViewHolder is the spacer, which has no message to bind.
        if(!(holder instanceof MessageViewHolder)) {
            View v = holder.itemView.findViewById(R.id.content_view);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = spaceHeight;
            return;
        }
        ChatMessage msg = messages.get(position);
        if (msg == null) {
            return;
        }
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        messageHolder.message = msg;
        // A self group message with text shows only the system line and returns before the bubble
        // fields are touched.
        if (msg.isSelfGroupMsg() && !TextUtils.isEmpty(msg.text)) {
            messageHolder.systemText.setText(msg.text);
            return;
        }
        // Holders are reused, so the icons and the sender name are hidden first and shown again
        // only in the cases that need them.
        messageHolder.sendIcon.setVisibility(View.GONE);
        messageHolder.sendFailedIcon.setVisibility(View.GONE);
        messageHolder.leftUserName.setVisibility(View.GONE);
        // Messages from the logged-in user go to the right bubble with a send state; all others go
        // to the left bubble with an avatar.
        if (msg.getSenderId().equals(UserCenter.getInstance().getUserId())) {
            messageHolder.leftLayout.setVisibility(View.GONE);
            messageHolder.rightLayout.setVisibility(View.VISIBLE);
            messageHolder.rightContent.setText(msg.text);
            // PROCESSING spins the send icon. FAILED shows the failed icon, stops the spin and
            // routes taps to ResendClickListener. Any other status shows neither icon.
            if (ChatMessage.SendStatus.PROCESSING.equals(msg.status)) {
                messageHolder.sendIcon.setVisibility(View.VISIBLE);
                AnimationUtils.spin(messageHolder.sendIcon);
            } else if (ChatMessage.SendStatus.FAILED.equals(msg.status)) {
                messageHolder.sendFailedIcon.setVisibility(View.VISIBLE);
                AnimationUtils.stopAnimation(messageHolder.sendIcon);
                messageHolder.sendFailedIcon.setOnClickListener(new ResendClickListener(this, msg));
            }
        } else {
            messageHolder.leftLayout.setVisibility(View.VISIBLE);
            messageHolder.rightLayout.setVisibility(View.GONE);
            // Only group messages show the sender's display name, and only when the sender is
            // known.
            if (msg.isGroupMsg()) {
                messageHolder.leftUserName.setVisibility(View.VISIBLE);
                if (msg.getSender() != null) {
                    messageHolder.leftUserName.setText(msg.getSender().getDisplayName());
                }
            }
            messageHolder.leftContent.setText(msg.text);
            TaskRunner.execute(new LoadAvatarTask(this, msg, messageHolder));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the message count, for the spacer at position messages.size(); for
        // example, 3 messages give 4 items, with position 3 as the spacer.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == messages.size()) {
            return 0;
        }
        ChatMessage msg = messages.get(position);
        return msg.isSelfGroupMsg() ? 1 : 2;
    }

    public void setMessages(List<ChatMessage> chatMsgs) {
        messages.clear();
        // The given list is copied into the adapter's own list, so later changes to the caller's
        // list are not seen until setMessages runs again.
        messages.addAll(chatMsgs);
        notifyDataSetChanged();
    }

    public boolean addMessage(ChatMessage msg) {
        if (!messages.contains(msg)) {
            // New messages go to index 0, the front of the list, and a message already present by
            // equality is refused with false.
            messages.add(0, msg);
            notifyItemInserted(0);
            AppLog.debug("UI.Chat.TextMessageAdapter", "addMessage: notifyItemInserted");
            return true;
        }
        return false;
    }

    public boolean removeMessage(ChatMessage msg) {
        if (!messages.contains(msg)) {
            return false;
        }
        // The index is taken before removing, so the notified position is the one the item
        // occupied.
        int position = messages.indexOf(msg);
        messages.remove(msg);
        notifyItemRemoved(position);
        AppLog.debug("UI.Chat.TextMessageAdapter", "removeItem: notifyItemRemoved");
        return true;
    }

    public void updateMessage(ChatMessage msg) {
        if (messages.contains(msg)) {
            int position = messages.indexOf(msg);
            // Only a message already in the list is refreshed; others are ignored.
            notifyItemChanged(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ChatMessage message);
    }
}
