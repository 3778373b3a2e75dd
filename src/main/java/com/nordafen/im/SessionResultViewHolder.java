/*
 * Search result row for a chat session with matching messages. bind shows the contact name, then
 * either a count of the related messages or the text of the only one. It loads a user or group
 * avatar and highlights the keyword in both texts. Tapping the row opens ChatActivity for the
 * session and passes the keyword along.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.chat.ChatActivity;

import java.util.List;

public class SessionResultViewHolder extends SearchResultViewHolder {
    private ChatSession session ;
    private ImageView avatar ;
    private TextView targetName;
    private TextView hitView ;
    private String lastMessage ; //最后一条消息记录
    private int historyCount ; //聊天记录数
    public SessionResultViewHolder(Context context, String keyword, View itemView) {
        super(context, keyword, itemView);
        avatar = (ImageView) findItemView(R.id.session_avatar);
        targetName = (TextView) findItemView(R.id.seesion_target_name);
        hitView = (TextView) findItemView(R.id.session_hit);
    }

    @Override
    public void bind(Object item) {
        // Items that are not a ChatSession leave the row's previous binding in place.
        if (item == null || (!(item instanceof  ChatSession) )){
            return ;
        }

        this.session = (ChatSession)item;
        String contactName = session.getContact().getDisplayName();

        targetName.setText(contactName );
        List<ChatMessage> list = session.getMessages();
        if (list!=null){
            this.historyCount = list.size();
            // Uses the last element as the newest message; an empty list has no last message.
            ChatMessage msg = historyCount > 0 ? list.get(historyCount-1) : null;
            this.lastMessage = historyCount > 0 ? msg.text : null;
        }
        // For example, 3 messages show "3 related chat history" and a single message shows its own
        // text. An empty list sets null text, which a TextView shows as empty.
        if (historyCount > 1){
            hitView.setText(historyCount+" related chat history");
        }else {
            hitView.setText(this.lastMessage );
        }
        updateAvatar()  ;
        TextHighlighter.highlight(targetName ,this.keyword);
        TextHighlighter.highlight(hitView ,this.keyword);
    }

    @Override
    public void onClick(View v) {
        // A null session or an empty session id does nothing.
        if (this.session !=null && !TextUtils.isEmpty(this.session.id)  ){
            Intent intent  = new Intent(AppContext.getContext() , ChatActivity.class);
            intent.putExtra("session_id" ,session.id );
            intent.putExtra("session_isgroup" ,session.isGroup);
            // Only session results pass the search keyword on to ChatActivity; the user and group
            // rows do not.
            intent.putExtra("search_keyword" ,this.keyword);
            v.getContext().startActivity(intent);
        }
    }

    /**
     * A contact that is neither a User nor a Group gets no avatar load.
     */
    private void updateAvatar() {
        Contact contact = session.getContact();

        if (contact instanceof User) {
            ImageLoadHelper.loadUserAvatar(context, (User)contact, avatar);
        }
        else if (contact instanceof Group) {
            ImageLoadHelper.loadGroupAvatar(context, (Group)contact, avatar);
        }
    }
}
