/*
 * Backs a ListView of groups found by a search keyword. Each row shows the group name with its
 * member count, the first member nickname that contains the keyword (highlighted), and the group
 * avatar. Tapping the avatar opens the group's details through GroupAvatarClickListener, and
 * tapping the row opens its chat through GroupItemClickListener. Both listeners read the adapter's
 * activity from the package-visible context field.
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

public class GroupResultAdapter extends BaseAdapter {
    private static final String tag = GroupResultAdapter.class.getSimpleName();
    private List<Group> groups = new ArrayList<>();
    BaseActivity context;
    private String keyword;

    /**
     * The given list is stored as-is, not copied, and must hold Group items because getItem
     * results are cast to Group. keyword must be non-null, since getView lowercases it.
     */
    public GroupResultAdapter(BaseActivity base, List list, String keyword) {
        this.context = base;
        groups = list;
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled: a new view and holder are made only when no view is passed in;
        // otherwise the holder stored as the view's tag is reused.
        GroupViewHolder viewHolder = null;
        if(view == null) {
            viewHolder = new GroupViewHolder();
            view = View.inflate(context, R.layout.search_result_item_group, null);
            viewHolder.avatar = view.findViewById(R.id.group_icon);
            viewHolder.nameView = view.findViewById(R.id.group_name);
            viewHolder.hitView = view.findViewById(R.id.group_hit);
            viewHolder.contentView = view.findViewById(R.id.content_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        StringBuilder builder = new StringBuilder();
        Group group = (Group)getItem(i);
        // For example, a group named "Team" with 5 members shows "Team (5)".
        viewHolder.nameView.setText(group.getDisplayName() + " (" + group.getMembers().size() + ")");
        // Case-insensitive match; the break keeps only the first matching nickname. When no member
        // matches, the hit line is set to an empty string.
        for(User user : group.getMembers()) {
            if(!TextUtils.isEmpty(user.nickname) && user.nickname.toLowerCase().contains(keyword.toLowerCase())) {
                builder.append(user.nickname);
                break;
            }
        }
        viewHolder.hitView.setText(builder.toString());
        TextHighlighter.highlight(viewHolder.hitView,keyword);
        ImageLoadHelper.loadGroupAvatar(context,group,viewHolder.avatar);
        // This only ever hides the divider; nothing in this method shows it again.
        if( isSectionStart(i, group)) {
            view.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        // New listeners are made on every bind so a recycled row always acts on the group it
        // currently shows.
        viewHolder.avatar.setOnClickListener(new GroupAvatarClickListener(this,group));
        viewHolder.contentView.setOnClickListener(new GroupItemClickListener(this,group));
        return view;
    }

    /**
     * Returns false for position 0 and for positions at or past the end of the list. Otherwise it
     * compares the section letter of the nickname of past with that of the group at position and
     * reports whether they differ.
     */
    private boolean isSectionStart(int position, Group past) {
        if (position == 0) {
            return false;
        }

        if (position >= groups.size()) {
            return false;
        }

        Group group = (Group) getItem(position);
        String pastLetter = getSectionLetter(past.nickname);
        String currentLetter = getSectionLetter(group.nickname);
        return !currentLetter.equals(pastLetter);
    }

    /**
     * Converts the word to pinyin and returns its first character in upper case when it is a
     * letter A to Z, "#" for any other first character, and "" when the pinyin is empty. For
     * example, pinyin "zhang" gives "Z" and "8hao" gives "#".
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

    class GroupViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView hitView;
        LinearLayout contentView;
    }
}
