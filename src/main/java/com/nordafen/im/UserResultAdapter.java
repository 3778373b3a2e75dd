/*
 * Backs a ListView of users found by a search keyword. Each row shows the user's display name with
 * the keyword highlighted, along with the user's avatar. Tapping the avatar opens the profile
 * through UserProfileClickListener, and tapping the row opens a one-to-one chat through
 * UserChatClickListener. Both listeners read the adapter's package-visible context.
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

public class UserResultAdapter extends BaseAdapter {
    private static final String tag = UserResultAdapter.class.getSimpleName();
    private List<User> users = new ArrayList<>();
    BaseActivity context;
    private String keyword;

    /**
     * The list is kept as given, not copied, and must hold User items because getItem results are
     * cast to User.
     */
    public UserResultAdapter(BaseActivity base, List list, String keyword) {
        this.context = base;
        users = list;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A holder is created and stored in the tag only for a freshly inflated row; recycled rows
        // take theirs back from the tag.
        UserViewHolder viewHolder = null;
        if(view == null) {
            viewHolder = new UserViewHolder();
            view = View.inflate(context, R.layout.search_result_item_user, null);
            viewHolder.avatar = view.findViewById(R.id.user_avatar);
            viewHolder.nameView = view.findViewById(R.id.user_name);
            viewHolder.contentView = view.findViewById(R.id.content_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (UserViewHolder) view.getTag();
        }
        User user = (User)getItem(i);
        viewHolder.nameView.setText(user.getDisplayName());
        TextHighlighter.highlight(viewHolder.nameView,keyword);
        ImageLoadHelper.loadUserAvatar(context,user,viewHolder.avatar);
        // Only hides the divider; nothing here shows it again on a recycled row.
        if( isSectionStart(i, user)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        // The avatar and the row body act differently: the avatar opens the profile and the body
        // opens the chat. New listeners are made on every bind so each one points at the user the
        // row currently shows.
        viewHolder.avatar.setOnClickListener(new UserProfileClickListener(this,user));
        viewHolder.contentView.setOnClickListener(new UserChatClickListener(this,user));
        return view;
    }

    /**
     * Returns false for position 0 and for any position at or past the end. Otherwise it compares
     * the section letters of past's username and that of the user at position.
     */
    private boolean isSectionStart(int position, User past) {
        if (position == 0) {
            return false;
        }

        if (position >= users.size()) {
            return false;
        }

        User user = (User) getItem(position);
        String pastLetter = getSectionLetter(past.username);
        String currentLetter = getSectionLetter(user.username);
        return !currentLetter.equals(pastLetter);
    }

    /**
     * Takes the first character of the word's pinyin: a letter A to Z, in either case, is returned
     * upper-cased, any other character gives "#", and an empty pinyin gives "". For example,
     * "wang" gives "W" and "8" gives "#".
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

    class UserViewHolder {
        ImageView avatar;
        TextView nameView;
        LinearLayout contentView;
    }
}
