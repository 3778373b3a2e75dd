/*
 * Backs a ListView of search results that mixes registered users and phone contacts, each held as
 * a ContactItem. For a user row, getView shows the name, phone and avatar from item.user plus an
 * add button or added icon. For a contact row, it shows the contact's details plus an invite
 * button or already-invited text taken from ContactItem.invited. Clicks go to
 * AddFriendClickListener, InviteClickListener2 and OpenProfileClickListener, which set
 * selectedItem and call back into addFriend and sendSms. Async results reach OnItemClickListener,
 * which SearchFragment uses to toggle a selection.
 */
package com.nordafen.im;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAdapter2 extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is kept as given rather than copied into this one.
     */
    private List<ContactItem> items = new ArrayList<ContactItem>();
    BaseActivity context;
    /**
     * Set by SearchFragment and called from the add-friend and invite result tasks with the
     * affected item; it may be null, and each call site checks for that.
     */
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ContactItem item);
    }

    public ContactSearchAdapter2(BaseActivity context, List<ContactItem> items) {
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
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContactViewHolder holder;

        // A recycled row keeps its holder in the view tag, so the view lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = View.inflate(context, R.layout.search_contacts_view_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
            holder.addButton = (ImageView) convertView.findViewById(R.id.add_frd_btn);
            holder.addedIcon = (ImageView) convertView.findViewById(R.id.add_frd_added);
            holder.inviteButton = (TextView) convertView.findViewById(R.id.invite_btn);
            holder.alreadyInvitedText = (TextView) convertView.findViewById(R.id.already_invite);
            holder.addLayout = (FrameLayout) convertView.findViewById(R.id.add_frd_search_add);
            holder.inviteLayout = (FrameLayout) convertView.findViewById(R.id.add_frd_search_invite);
            holder.contactsInfo = (LinearLayout) convertView.findViewById(R.id.contacts_info);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_progressbar);
            holder.bottomLine = (ImageView) convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        final ContactItem item = items.get(position);
        // isUser decides which half of the item is read: user rows read only item.user, the rest
        // only item.contact.
        if (items.get(position).isUser) {
            holder.nameView.setText(item.user.getDisplayName());
            holder.phoneView.setText(item.user.phoneNumber);
        } else {
            holder.nameView.setText(item.contact.name);
            holder.phoneView.setText(item.contact.phone);
        }
        if (items.get(position).isUser) {
            ImageLoadHelper.loadUserAvatar(context, item.user, holder.icon);
        } else {
            ImageLoadHelper.loadImage(context, item.contact.avatar, holder.icon);
        }

        if (hasSectionChanged(position, item)) {
            convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        }
        // Both containers are set on every bind, so a recycled row shows only the add part or only
        // the invite part that fits its current item.
        if (items.get(position).isUser) {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.inviteLayout.setVisibility(View.GONE);
            if (items.get(position).user.isFriend) {
                holder.addButton.setVisibility(View.GONE);
                holder.addedIcon.setVisibility(View.VISIBLE);
                Logger.debug("ReportSearchAdapter", "user :" + items.get(position).user.phoneNumber + " is  my friends");
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
                holder.addedIcon.setVisibility(View.GONE);
                Logger.debug("ReportSearchAdapter", "user :" + items.get(position).user.phoneNumber + " is not my friends");
            }

            holder.addButton.setOnClickListener(new AddFriendClickListener(this, item, holder));

        } else {
            holder.addLayout.setVisibility(View.GONE);
            holder.inviteLayout.setVisibility(View.VISIBLE);
            if (items.get(position).invited) {
                holder.inviteButton.setVisibility(View.GONE);
                holder.alreadyInvitedText.setVisibility(View.VISIBLE);
            } else {
                holder.inviteButton.setVisibility(View.VISIBLE);
                holder.alreadyInvitedText.setVisibility(View.GONE);
            }
            holder.inviteButton.setOnClickListener(new InviteClickListener2(this, item, holder));
        }
        // The info area is wired for every row, but OpenProfileClickListener acts only on user
        // rows.
        holder.contactsInfo.setOnClickListener(new OpenProfileClickListener(this, item));

        return convertView;
    }



    /**
     * Sends the request only for a non-null item while UserCenter has a non-empty user id;
     * contact.user is what reaches GroupApi, so this is reached from user rows through
     * AddFriendClickListener.
     */
    void addFriend(final ContactItem contact, final ContactViewHolder holder){

        if(contact!=null&& !TextUtils.isEmpty(UserCenter.getInstance().getUserId())) {
            GroupApi.addFriend(contact.user, new AddFriendCallback3(this, contact, holder));
        }
    }



    /**
     * Returns false for the first position and for positions past the end; otherwise it compares
     * section letters, using display names or contact names according to the isUser flag of the
     * item read at position.
     */
    private boolean hasSectionChanged(int position, ContactItem item) {
        boolean flag;
        if (position == 0) {
            flag = false;
        } else if (position >= items.size()) {
            flag = false;
        } else {
            ContactItem pre = items.get(position);
            if (pre.isUser) {
                if (!getSectionLetter(item.user.getDisplayName()).equals(getSectionLetter(pre.user.getDisplayName()))) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else {
                if (!getSectionLetter(item.contact.name).equals(getSectionLetter(pre.contact.name))) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * Same mapping as in CloudSearchAdapter: the pinyin of the name, its first letter uppercased
     * if it is a to z, "#" otherwise, and "" when the conversion is null or empty.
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
            if (str.compareToIgnoreCase("A") >= 0 && str.compareToIgnoreCase("Z") <= 0) {
                str = str.toUpperCase();
            } else {
                str = "#";
            }

        }
        return str;
    }

    /**
     * Last item acted on by a click.
     */
    ContactItem selectedItem;

    /**
     * Row view cache kept in the row's tag and passed to click listeners and result tasks, so they
     * can change that row's spinner, buttons and labels later.
     */
    class ContactViewHolder {
        ImageView icon;
        TextView nameView;
        TextView phoneView;
        ImageView addButton;
        ImageView addedIcon;
        TextView inviteButton;
        TextView alreadyInvitedText;
        FrameLayout addLayout;
        FrameLayout inviteLayout;
        LinearLayout contactsInfo;
        ProgressBar progressBar;
        ImageView bottomLine;
    }

    /**
     * Returns null until one of the click listeners has set an item on this adapter.
     */
    public ContactItem getSelectedItem() {
        return selectedItem;
    }


    /**
     * Opens the platform's SMS composer addressed to phone, with content prefilled through the
     * sms_body extra; sending is left to the composer.
     */
    void sendSms(String phone, String content) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", content);
        context.startActivity(smsIntent);
    }
}
