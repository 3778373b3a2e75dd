/*
 * Backs a ListView of chat sessions that matched a search. Each row shows the contact's display
 * name, highlighted, and the avatar of a user or group contact. Below the name it shows either how
 * many messages matched or the text of the last one. Tapping a row opens the chat through
 * SessionClickListener2, which reads this adapter's activity and keyword.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SessionResultAdapter extends BaseAdapter {
    private List<ChatSession> sessions = new ArrayList<>();
    BaseActivity context;
    String keyword;
    /**
     * These two fields are not reset for each row: when a session's message list is null, they
     * keep the values of the row bound before it.
     */
    private String lastName;
    /**
     * Number of messages in the last session whose list was not null; for example 3 matches makes
     * the hit line read "3 related chat history".
     */
    private int relatedCount = 0;

    /**
     * The list is used directly and must hold ChatSession items, since getItem results are cast to
     * ChatSession.
     */
    public SessionResultAdapter(BaseActivity base, List list, String keyword) {
        context = base;
        sessions = list;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return sessions.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getItem(int i) {
        return sessions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Recycled rows reuse the holder kept in the view's tag; only new views are inflated.
        SessionViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new SessionViewHolder();
            view = View.inflate(context, R.layout.search_result_item_session, null);
            viewHolder.avatar = view.findViewById(R.id.session_avatar);
            viewHolder.nameView = view.findViewById(R.id.seesion_target_name);
            viewHolder.hitView = view.findViewById(R.id.session_hit);
            viewHolder.contentView = view.findViewById(R.id.content_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SessionViewHolder) view.getTag();
        }
        ChatSession session = (ChatSession) getItem(i);
        viewHolder.nameView.setText(session.getContact().getDisplayName());
        List<ChatMessage> messages = session.getMessages();
        if (messages != null) {
            // An empty message list has no last text, since size() - 1 would be -1.
            relatedCount = messages.size();
            lastName = messages.isEmpty() ? null : messages.get(messages.size() - 1).text;
        }
        // With more than one match the count replaces the text; with one match, that message's
        // text is shown highlighted; with an empty list, lastName is null and the hit line shows
        // nothing.
        if (relatedCount > 1) {
            viewHolder.hitView.setText(relatedCount + " related chat history");
        } else {
            viewHolder.hitView.setText(lastName);
            TextHighlighter.highlight(viewHolder.hitView, keyword);
        }
        TextHighlighter.highlight(viewHolder.nameView, keyword);
        bindAvatar(viewHolder, session);
        // Only hides the divider; a recycled row is not given it back here.
        if (isSectionStart(i, session)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        viewHolder.contentView.setOnClickListener(new SessionClickListener2(this, session));
        return view;
    }

    /**
     * Returns false at position 0 or at or past the end. Otherwise it compares the section letters
     * of the message field of past and of the session at position.
     */
    private boolean isSectionStart(int position, ChatSession past) {
        if (position == 0) {
            return false;
        }

        if (position >= sessions.size()) {
            return false;
        }

        ChatSession chatMessage = (ChatSession) getItem(position);
        String pastLetter = getSectionLetter(past.message);
        String currentLetter = getSectionLetter(chatMessage.message);
        return !currentLetter.equals(pastLetter);
    }

    /**
     * Converts the word to pinyin and takes its first character: A to Z, in either case, comes
     * back upper-cased, and anything else becomes "#". An empty pinyin gives "". For example, "li"
     * gives "L" and "9x" gives "#".
     */
    public String getSectionLetter(String word) {
        String letter = "";
        //汉字转换成拼音
        String pinyin = PinyinUtil.toPinyin(word);
        if (TextUtils.isEmpty(pinyin)) {
            return letter;
        }
        String firstC = "";
        if (pinyin.length() > 0) {
            firstC = pinyin.substring(0, 1);
            if (firstC.compareToIgnoreCase("A") >= 0 && firstC.compareToIgnoreCase("Z") <= 0) {
                letter = firstC.toUpperCase();
            } else {
                letter = "#";
            }
        } else {
            letter = "#";
        }
        return letter;
    }

    /**
     * Picks the loader by the contact's runtime type. A contact that is neither User nor Group, or
     * a null session, leaves the image view as it was.
     */
    private void bindAvatar(SessionViewHolder viewHolder, ChatSession session) {
        if (session != null) {
            if (session.getContact() instanceof User) {
                ImageLoadHelper.loadUserAvatar(context, (User) session.getContact(), viewHolder.avatar);
            } else if (session.getContact() instanceof Group) {
                Group group = (Group) session.getContact();
                ImageLoadHelper.loadGroupAvatar(context, group, viewHolder.avatar);
            }
        }
    }

    class SessionViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView hitView;
        LinearLayout contentView;
    }
}
