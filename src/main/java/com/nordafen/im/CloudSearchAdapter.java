/*
 * Backs a ListView of users found by a cloud search. getView inflates or recycles a row through
 * CloudViewHolder, fills in the name and avatar, and shows either the add button or the added icon
 * from User.isFriend. It also attaches fresh click listeners on every bind. The add button runs
 * CloudAddClickListener, which calls addFriend here, and the result returns through
 * CloudAddFriendCallback and CloudAddFriendResultCallback to the same holder. getSectionLetter
 * maps a name to an uppercase initial through pinyin for section breaks.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */
public class CloudSearchAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is kept as given, so later changes to the caller's
     * list show after notifyDataSetChanged.
     */
    private List<User> items = new ArrayList<User>();
    BaseActivity context;

    public CloudSearchAdapter(BaseActivity context, List<User> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes; hasStableIds reports false
        // to match.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CloudViewHolder holder;
        // A recycled row keeps its holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new CloudViewHolder();
            convertView = View.inflate(context, R.layout.add_frd_search_result_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.headText = (TextView) convertView.findViewById(R.id.head_txt);
            holder.addButton = (ImageView) convertView.findViewById(R.id.add_frd_btn);
            holder.addedIcon = (ImageView) convertView.findViewById(R.id.add_frd_added);
            holder.contactsInfo = (LinearLayout) convertView.findViewById(R.id.contacts_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_progressbar);
            holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (CloudViewHolder) convertView.getTag();
        }

        final User item = items.get(position);
        holder.headText.setText(item.getDisplayName());
        ImageLoadHelper.loadUserAvatar(context, item, holder.icon);

        //划分组逻辑
        if (hasSectionChanged(position, item)) {
            convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        // Both branches set both views, because a recycled row may still show the state of another
        // user.
        if (items.get(position).isFriend) {
            holder.addButton.setVisibility(View.GONE);
            holder.addedIcon.setVisibility(View.VISIBLE);
            Logger.debug("CloudSearchAdapter", "user :" + items.get(position).phoneNumber + " is  my friends");
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addedIcon.setVisibility(View.GONE);
            Logger.debug("CloudSearchAdapter", "user :" + items.get(position).phoneNumber + " is not my friends");
        }

        // Listeners are rebuilt on each bind so that a recycled row acts on its current user and
        // holder.
        holder.addButton.setOnClickListener(new CloudAddClickListener(this, holder, item));
        holder.contactsInfo.setOnClickListener(new CloudItemClickListener(this, item));

        return convertView;
    }


    /**
     * Sends the request only when user is non-null and UserCenter has a non-empty user id;
     * otherwise nothing happens and the row keeps the spinner that CloudAddClickListener showed.
     */
    void addFriend(final User user, final CloudViewHolder holder){

        if(user!=null&& !TextUtils.isEmpty(UserCenter.getInstance().getUserId())) {
            GroupApi.addFriend(user, new CloudAddFriendCallback(this, holder));
        }
    }

    private boolean hasSectionChanged(int position, User user) {
        boolean flag;
        if (position == 0) {
            flag = false;
        } else if (position >= items.size()) {
            flag = false;
        } else {
            User pre = items.get(position);
            if (!getSectionLetter(user.username).equals(getSectionLetter(pre.username))) {
                flag = true;
            } else {
                flag = false;
            }
        }

        return flag;
    }

    /**
     * Example: a name whose pinyin starts with "w" gives "W", one starting with a digit gives "#",
     * and a null or empty conversion gives "".
     */
    public String getSectionLetter(String nameAlias) {
        String str;
        String transSpell = PinyinUtil.toPinyin(nameAlias);

        if (TextUtils.isEmpty(transSpell)) {
            str = "";
        } else if (transSpell.length() <= 0) {
            str = "#";
        } else {
            str = transSpell.substring(0, 1);
            // Comparing the one-letter string case-insensitively against "A" and "Z" keeps only
            // the Latin letters a to z, in either case.
            if (str.compareToIgnoreCase("A") >= 0 && str.compareToIgnoreCase("Z") <= 0) {
                str = str.toUpperCase();
            } else {
                str = "#";
            }

        }
        return str;
    }

    /**
     * Caches a row's child views; it is stored as the row's tag and handed to the click listener
     * and callbacks, which update it after the request finishes.
     */
    class CloudViewHolder {
        ImageView icon;
        TextView headText;
        ImageView addButton;
        ImageView addedIcon;
        LinearLayout contactsInfo;
        ProgressBar progressBar;
        ImageView bottomLine;
    }
}
