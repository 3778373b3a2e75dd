/*
 * Feeds a RecyclerView with one tile per ChatSession plus a trailing append tile, choosing large,
 * middle or small tiles from the session count. Public methods add, move, remove and refresh
 * sessions in the held list, placing inserts with pinned sessions first and the rest newest first,
 * and fire the matching RecyclerView notifications. Binding splits stranger sessions from regular
 * ones, and regular ones into a no-chat card or a chat card with an unread badge, a thumbnail or
 * video preview, an audio indicator and a text preview. Tile clicks reach shared listeners through
 * the view tag, and append, insert and long-click events reach the SessionAdapterListener.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordafen.im.main.flash.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends RecyclerView.Adapter {

    /**
     * Every tile shares these two listeners, which find their session through the view tag set in
     * bindViewHolder and bindSession.
     */
    private View.OnClickListener clickListener = new SessionClickListener(this);
    private View.OnLongClickListener longClickListener = new SessionLongClickListener(this);
    /**
     * Positions 0 to size-1 are sessions and position size is the append tile. The list passed in
     * is kept and mutated, not copied.
     */
    protected List<ChatSession> sessions;
    /**
     * Append clicks and insert notices check this for null before use.
     */
    protected SessionAdapterListener listener;

    public SessionAdapter(List<ChatSession> sessionList) {
        // A null list becomes an empty one, so the adapter still shows the append tile.
        if (sessionList == null) {
            this.sessions = new ArrayList<>();
        } else {
            this.sessions = sessionList;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SessionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSessionViewHolder(parent, viewType);
    }

    /**
     * View type 1 inflates the append layout, and types 2, 3 and 4 inflate the large, middle and
     * small session layouts chosen by getItemViewType; all four share the SessionViewHolder class.
     */
    public SessionViewHolder createSessionViewHolder(ViewGroup parent, int viewType) {
        SessionViewHolder holder = null;
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_session_append_item, parent, false);
                holder = new SessionViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_seesion_item_large, parent, false);
                holder = new SessionViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_seesion_item_middle, parent, false);
                holder = new SessionViewHolder(view);
                break;
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_seesion_item_small, parent, false);
                holder = new SessionViewHolder(view);
                break;
        }
        return holder;
    }

    public void bindViewHolder(SessionViewHolder holder, int position) {
        // The append tile only gets the append click listener; none of its holder fields are read.
        if (position == this.sessions.size()) {
            holder.itemView.setOnClickListener(new AppendClickListener(this));
        } else if (position < this.sessions.size()) {
            ChatSession session = this.sessions.get(position);
            // A null entry leaves the holder as it was last bound.
            if (session != null) {
                // The tag carries the session to the shared click and long-click listeners.
                holder.itemView.setTag(session);
                holder.itemView.setOnClickListener(this.clickListener);
                holder.itemView.setOnLongClickListener(this.longClickListener);
                // Passing true for infinite turns on stranger handling and the pin and mute icons.
                bindSession(holder.thumbView.getContext(), session, holder, true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the append tile (type 1); every other position takes its size from
        // getLayoutType.
        return position == this.sessions.size() ? 1 : getLayoutType(position);
    }

    // One extra item at the end for the append entry.
    @Override
    public int getItemCount() {
        return this.sessions.size() + 1;
    }

    public void setListener(SessionAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Inserts at the index from findInsertPosition, then notifies both the RecyclerView and the
     * listener. The id is not checked against existing entries, so adding a session that is
     * already listed gives two entries; updateSession matches by id first.
     */
    public void addSession(ChatSession session) {
        int pos = findInsertPosition(session);
        Logger.d("UI.SessionAdapter", "insert pos:" + pos);
        this.sessions.add(pos, session);
        notifyItemInserted(pos);
        if (this.listener != null) {
            this.listener.onPositionInserted(pos);
        }
    }

    /**
     * Sessions are matched by id: an unknown one is added, while a known one is taken out and put
     * back at its new sorted place.
     */
    public void updateSession(ChatSession session) {
        int index = indexOfSession(session);
        if (index < 0) {
            addSession(session);
        } else {
            // Removing first keeps the old entry out of the position search, and later positions
            // shift down by one before the new index is chosen.
            this.sessions.remove(index);
            int pos = findInsertPosition(session);
            this.sessions.add(pos, session);
            // The move animates the tile from its old index to the new one, and the change rebinds
            // it with the new content; for example, an unpinned session at index 4 that gets the
            // newest message moves to the first unpinned slot.
            notifyItemMoved(index, pos);
            notifyItemChanged(pos);
            if (this.listener != null) {
                this.listener.onPositionInserted(pos);
            }
        }
    }

    public void removeSession(ChatSession session) {
        // A session whose id is not listed (index -1) is ignored.
        int index = indexOfSession(session);
        if (index >= 0) {
            this.sessions.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void refreshSession(ChatSession session) {
        // A null session refreshes every tile; otherwise only the tile whose id matches is
        // refreshed.
        if (session == null) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(indexOfSession(session));
        }
    }

    public void setSessions(List<ChatSession> list) {
        // The held list is cleared and refilled rather than replaced, and the new items keep the
        // order given without being re-sorted.
        this.sessions.clear();
        this.sessions.addAll(list);
        notifyDataSetChanged();
    }

    // Pinned sessions go first; the rest are ordered by latest message time, newest first.
    private int findInsertPosition(ChatSession session) {
        // A pinned session always goes to index 0, ahead of existing pinned ones. An unpinned one
        // goes before the first unpinned session with a strictly older time: with [pinned, 50,
        // 30], a new 40 lands at index 2. Equal times go after existing ones, and with nothing
        // older the session goes to the end, just before the append tile.
        if (!session.isTop) {
            for (int i = 0; i < this.sessions.size(); i++) {
                if (!this.sessions.get(i).isTop && session.latestMsgTime > this.sessions.get(i).latestMsgTime) {
                    return i;
                }
            }
            return this.sessions.size();
        }
        return 0;
    }

    /**
     * Linear search comparing ids with equals, so the given session's id must not be null; returns
     * -1 when no id matches.
     */
    private int indexOfSession(ChatSession session) {
        for (int i = 0; i < this.sessions.size(); i++) {
            if (session.id.equals(this.sessions.get(i).id)) {
                return i;
            }
        }
        return -1;
    }

    // Chooses large (2), middle (3) or small (4) tiles depending on the session count.
    private int getLayoutType(int position) {
        // itemsSize is the session count without the append tile, and its remainder modulo 3 picks
        // the pattern.
        int layoutType = 2;
        int itemsSize = getItemCount() - 1;
        // Traced results: 1 session is large; 2 are both large; 3 give a large first tile and
        // middle for the rest; 4 or 7 give a large first tile and small for the rest; 5 or 8 give
        // two middle tiles and small for the rest; 6, 9 and every later multiple of 3 are all
        // small.
        switch (itemsSize % 3) {
            case 0:
                if (itemsSize != 3) {
                    layoutType = 4;
                    break;
                } else if (position == 0) {
                    layoutType = 2;
                    break;
                } else {
                    layoutType = 3;
                    break;
                }
            case 1:
                if (itemsSize == 1 || position == 0) {
                    layoutType = 2;
                    break;
                } else {
                    layoutType = 4;
                    break;
                }
            case 2:
                if (itemsSize == 2) {
                    layoutType = 2;
                    break;
                } else if (position == 0 || position == 1) {
                    layoutType = 3;
                    break;
                } else {
                    layoutType = 4;
                    break;
                }
            default:
                layoutType = 4;
                break;
        }
        return layoutType;
    }

    /**
     * With infinite false, stranger sessions are bound like regular ones and the pin and mute
     * icons stay hidden.
     */
    protected void bindSession(Context context, ChatSession session, SessionViewHolder holder, boolean infinite) {
        if (!infinite || !session.isStranger) {
            holder.strangerCount.setVisibility(View.GONE);
            holder.strangerUnread.setVisibility(View.GONE);
            holder.topIcon.setVisibility((infinite && session.isTop) ? View.VISIBLE : View.GONE);
            holder.muteIcon.setVisibility((infinite && session.isMute) ? View.VISIBLE : View.GONE);
            // With no message type, the no-chat card is shown with name, avatar and thumbnail, and
            // its go button gets the same click handler; it gets the long-click handler only when
            // infinite is true.
            if (TextUtils.isEmpty(session.messageType)) {
                // Visibility is set before bindUserInfo because that method reads nochatView's
                // visibility to decide which avatar view to fill.
                holder.nochatView.setVisibility(View.VISIBLE);
                holder.chatView.setVisibility(View.GONE);
                bindUserInfo(context, session, holder);
                bindThumb(context, session, holder);
                holder.nochatGo.setTag(session);
                holder.nochatGo.setOnClickListener(this.clickListener);
                if (infinite) {
                    holder.nochatGo.setOnLongClickListener(this.longClickListener);
                    return;
                }
                return;
            }
            // Setting these first lets bindUserInfo see the no-chat card as hidden and load the
            // avatar into userIcon.
            holder.chatView.setVisibility(View.VISIBLE);
            holder.nochatView.setVisibility(View.GONE);
            bindUserInfo(context, session, holder);
            bindUnreadBadge(session, holder);
            bindThumb(context, session, holder);
            bindAudio(session, holder);
            bindMessageText(session, holder);
            return;
        }
        bindStrangerSession(context, session, holder);
    }

    /**
     * Stranger tiles hide all regular content and show the stranger count, an unread mark when
     * unreadMsg is positive, and a fixed title and icon.
     */
    private void bindStrangerSession(Context context, ChatSession session, SessionViewHolder holder) {
        holder.chatView.setVisibility(View.VISIBLE);
        holder.nochatView.setVisibility(View.GONE);
        holder.topIcon.setVisibility(View.GONE);
        holder.muteIcon.setVisibility(View.GONE);
        holder.messageView.setVisibility(View.GONE);
        holder.unreadNum.setVisibility(View.GONE);
        holder.audioView.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        holder.strangerCount.setText(session.count + "");
        holder.strangerCount.setVisibility(View.VISIBLE);
        holder.strangerUnread.setVisibility(session.unreadMsg > 0 ? View.VISIBLE : View.GONE);
        holder.userName.setText(R.string.main_stranger_title);
        holder.userIcon.setVisibility(View.VISIBLE);
        Glide.with(context).load(Integer.valueOf(R.drawable.main_session_stranger_icon)).placeholder(R.drawable.main_session_stranger_icon).centerCrop().into(holder.userIcon);
        int strangerIconId = R.drawable.main_session_stranger_vertical;
        // Integer division of the layout width by the height picks the art: 400 by 200 gives 2 and
        // the horizontal image, while 300 by 200 gives 1 and keeps the vertical one.
        if ((holder.itemView.getLayoutParams().width / holder.itemView.getLayoutParams().height) > 1) {
            strangerIconId = R.drawable.main_session_stranger_hor;
        }
        Glide.with(context).load(Integer.valueOf(strangerIconId)).placeholder(strangerIconId).into(holder.thumbView);
    }

    /**
     * A session without a contact leaves the name and avatar views untouched.
     */
    private void bindUserInfo(Context context, ChatSession session, SessionViewHolder holder) {
        Contact contact = session.getContact();
        if (contact != null) {
            holder.userName.setText(contact.getDisplayName() + "");
            holder.nochatUserName.setText(contact.getDisplayName() + "");
            boolean noChat;
            // The no-chat card's visibility, set by bindSession before this call, decides which
            // avatar view is shown and loaded; the ring icon appears only for a User in that card.
            if (holder.nochatView.getVisibility() == View.VISIBLE) {
                noChat = true;
            } else {
                noChat = false;
            }
            holder.nochatUserIcon.setVisibility(noChat ? View.VISIBLE : View.GONE);
            holder.nochatRingIcon.setVisibility((noChat && (contact instanceof User)) ? View.VISIBLE : View.GONE);
            holder.userIcon.setVisibility(noChat ? View.GONE : View.VISIBLE);
            // Any contact that is not a User is cast to Group and loaded as a group avatar.
            if (contact instanceof User) {
                ImageLoadHelper.loadUserAvatar(context, (User) contact, noChat ? holder.nochatUserIcon : holder.userIcon);
            } else {
                ImageLoadHelper.loadGroupAvatar(context, (Group) contact, noChat ? holder.nochatUserIcon : holder.userIcon);
            }
        }
    }

    private void bindUnreadBadge(ChatSession session, SessionViewHolder holder) {
        Logger.d("UI.SessionAdapter", "unreadMessage:" + session.unreadMsg);
        // A failed send takes priority over the unread count and shows "!". Counts above 99 show
        // as 99+, so 150 shows 99+ and 7 shows 7; zero or less clears and hides the badge.
        if (session.isSendFailed) {
            holder.unreadNum.setText("!");
            holder.unreadNum.setVisibility(View.VISIBLE);
        } else if (session.unreadMsg > 0) {
            holder.unreadNum.setText(session.unreadMsg > 99 ? "99+" : "" + session.unreadMsg);
            holder.unreadNum.setVisibility(View.VISIBLE);
        } else {
            holder.unreadNum.setText("");
            holder.unreadNum.setVisibility(View.GONE);
        }
    }

    private void bindThumb(Context context, ChatSession session, SessionViewHolder holder) {
        holder.thumbView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(session.thumbnail)) {
            Glide.with(context).load(session.thumbnail).placeholder(R.drawable.main_session_no_chat).fitCenter().into(holder.thumbView);
            // For any non-video message type, the video view is hidden and the blurred-avatar
            // fallback below is skipped.
            if (!TextUtils.isEmpty(session.messageType) && !ChatMessage.MessageType.VIDEO.toString().equals(session.messageType)) {
                holder.videoView.setVisibility(View.GONE);
                return;
            }
            if (!TextUtils.isEmpty(session.messageType) && ChatMessage.MessageType.VIDEO.toString().equals(session.messageType)) {
                String mimeType = FileNameUtils.getMimeType(session.thumbnail);
                if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
                    holder.videoView.setVisibility(View.VISIBLE);
                    holder.videoView.setVideoPath(session.thumbnail, false);
                    holder.thumbView.postDelayed(new HideViewRunnable(this, holder), 1000);
                } else {
                    holder.videoView.setVisibility(View.GONE);
                }
                return;
            }
        }
        // Reached when there is no thumbnail, or when there is one but the message type is empty.
        // The contact's avatar thumbnail is then loaded centre-cropped and blurred over the thumb
        // view.
        holder.videoView.setVisibility(View.GONE);
        Contact contact = session.getContact();
        if (contact != null) {
            String thumb = contact.avatarThumb;
            Glide.with(context).load(thumb).asBitmap().placeholder(R.drawable.main_session_no_chat).centerCrop().transform(new BitmapTransformation[]{new BlurTransformation(context, 5.0f, 4)}).into(holder.thumbView);
        }
    }

    private void bindAudio(ChatSession session, SessionViewHolder holder) {
        // Duration is divided by 1000 and rounded up, so 1200 gives 2s and 3000 gives 3s; the text
        // is set even when the audio view ends up hidden.
        holder.audioDuration.setText((int) Math.ceil(session.mediaDuration / 1000.0f) + "s");
        // The audio thumb's background is cast to AnimationDrawable. It animates only for audio
        // messages, matched case-insensitively, and is stopped otherwise so a recycled tile stops
        // animating.
        if (ChatMessage.MessageType.AUDIO.toString().equalsIgnoreCase(session.messageType)) {
            holder.audioView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) holder.audioThumb.getBackground()).start();
            return;
        }
        ((AnimationDrawable) holder.audioThumb.getBackground()).stop();
        holder.audioView.setVisibility(View.GONE);
    }

    private void bindMessageText(ChatSession session, SessionViewHolder holder) {
        // Only text messages with a non-empty body show a preview; any other case clears and hides
        // the message view.
        if (session == null || !ChatMessage.MessageType.TEXT.toString().equalsIgnoreCase(session.messageType)) {
            holder.messageView.setText("");
            holder.messageView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(session.message)) {
            holder.messageView.setText("");
            holder.messageView.setVisibility(View.GONE);
        } else if (session.isGroup) {
            // Group previews prefix lastName and ": ", and only that prefix is coloured; for
            // example, lastName X and message hi give "X: hi" with the first 3 characters
            // coloured.
            String nick = session.lastName + ": ";
            SpannableString text = new SpannableString(nick + session.message);
            text.setSpan(new ForegroundColorSpan(-16596334), 0, nick.length(), 33);
            holder.messageView.setText(text);
            holder.messageView.setVisibility(View.VISIBLE);
        } else {
            holder.messageView.setText(session.message);
            holder.messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives append-tile clicks, the index a session was inserted or moved to, and long clicks
     * on non-stranger sessions.
     */
    public interface SessionAdapterListener {
        void onAppendClick();

        void onPositionInserted(int i);

        void onSessionLongClick(ChatSession chatSession);
    }

    /**
     * Finds every sub-view by id once at creation, so binding reuses the same references each time
     * the holder is recycled.
     */
    public class SessionViewHolder extends RecyclerView.ViewHolder {
        public TextView audioDuration;
        public ImageView audioThumb;
        public View audioView;
        public View chatView;
        public TextView messageView;
        public View nochatGo;
        public ImageView nochatRingIcon;
        public ImageView nochatUserIcon;
        public TextView nochatUserName;
        public View nochatView;
        public ImageView muteIcon;
        public ImageView topIcon;
        public TextView unreadNum;
        public TextView strangerCount;
        public TextView strangerUnread;
        public ImageView thumbView;
        public TextView userName;
        public ImageView userIcon;
        public TextureVideoView videoView;

        public SessionViewHolder(View itemView) {
            super(itemView);
            this.chatView = itemView.findViewById(R.id.chat_view);
            this.thumbView = (ImageView) itemView.findViewById(R.id.thumb_view);
            this.userIcon = (ImageView) itemView.findViewById(R.id.user_icon);
            this.userName = (TextView) itemView.findViewById(R.id.user_name);
            this.messageView = (TextView) itemView.findViewById(R.id.message_view);
            this.unreadNum = (TextView) itemView.findViewById(R.id.unread_num);
            this.strangerCount = (TextView) itemView.findViewById(R.id.stranger_count);
            this.strangerUnread = (TextView) itemView.findViewById(R.id.stranger_unread);
            this.audioView = itemView.findViewById(R.id.audio_view);
            this.audioThumb = (ImageView) itemView.findViewById(R.id.audio_thumb);
            this.audioDuration = (TextView) itemView.findViewById(R.id.audio_duration);
            this.videoView = (TextureVideoView) itemView.findViewById(R.id.video_view);
            this.topIcon = (ImageView) itemView.findViewById(R.id.top_icon);
            this.muteIcon = (ImageView) itemView.findViewById(R.id.mute_icon);
            this.nochatView = itemView.findViewById(R.id.nochat_view);
            this.nochatUserName = (TextView) itemView.findViewById(R.id.nochat_user_name);
            this.nochatUserIcon = (ImageView) itemView.findViewById(R.id.nochat_user_icon);
            this.nochatRingIcon = (ImageView) itemView.findViewById(R.id.nochat_ring_icon);
            this.nochatGo = itemView.findViewById(R.id.nochat_go);
        }
    }
}
