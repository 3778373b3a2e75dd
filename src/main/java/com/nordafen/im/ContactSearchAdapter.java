package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * The friend picker of "create group" and "add members": an indexed list of friends with a tick
 * each, and a strip of the picked friends' avatars above it, where a tap takes one off again.
 * Friends of type 2 are already in the group or the chat: shown ticked, they cannot be picked. The
 * search icon beside the strip hides while anyone is picked.
 */
public class ContactSearchAdapter extends IndexableAdapter<SelectableContact> {
    /**
     * Friends already in the group or chat. They show ticked and toggle() leaves them unpicked.
     */
    static final int TYPE_LOCKED = 2;

    private final Context context;
    private final LayoutInflater inflater;
    private final ImageView searchImage;
    private final LinearLayout menuLayout;
    private final CustomHorizontalScrollView menu;
    /** The picked friends, in the order they were picked. */
    private final List<User> selected = new ArrayList<>();

    public ContactSearchAdapter(Context context, ImageView searchImage, LinearLayout menuLayout, CustomHorizontalScrollView menu) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.searchImage = searchImage;
        this.menuLayout = menuLayout;
        this.menu = menu;
    }

    /**
     * Shows these friends; picks made before stay, also for friends the list no longer shows.
     */
    public void setContacts(List<SelectableContact> contacts) {
        // Only the shown list is replaced; the picks in selected are kept.
        setDatas(contacts);
    }

    /**
     * A copy of the picked friends, which the caller may change.
     */
    public List<User> getSelectedContacts() {
        return new ArrayList<>(selected);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new IndexHolder(inflater.inflate(R.layout.add_frd_item_index_contact, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContactHolder(inflater.inflate(R.layout.create_group_chat_fragment_layout, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexHolder) holder).indexText.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, SelectableContact entity) {
        ContactHolder h = (ContactHolder) holder;
        IndexedContact contact = entity.contact;
        h.nameText.setText(contact.getDisplayName());
        ImageLoadHelper.loadUserAvatar(context, contact, h.avatar);
        // Checked first, so a locked friend shows the locked tick whether or not it is in
        // selected.
        if (contact.type == TYPE_LOCKED) {
            h.checkBox.setButtonDrawable(R.drawable.create_group_selected_bg);
        } else if (selected.contains(contact)) {
            h.checkBox.setButtonDrawable(R.drawable.create_group_chat_selected_view_bg);
        } else {
            h.checkBox.setButtonDrawable(R.drawable.create_group_chat_select_defalut_view_bg);
        }
        // Row and checkbox share one listener, so both toggle the same friend. It is set on every
        // bind because rows are recycled.
        View.OnClickListener listener = new PickClickListener(this, contact);
        h.clickLayout.setOnClickListener(listener);
        h.checkBox.setOnClickListener(listener);
    }

    /**
     * Picks the friend, or takes them off when already picked; locked friends stay as they are.
     */
    void toggle(User user) {
        // Locked friends are never added. The refresh redraws the row, undoing any change a tap
        // made to the checkbox.
        if (user instanceof IndexedContact && ((IndexedContact) user).type == TYPE_LOCKED) {
            notifyDataSetChanged();
            return;
        }
        // remove() returns false when the friend is absent, so one call either unpicks or appends
        // at the end, keeping pick order.
        if (!selected.remove(user)) {
            selected.add(user);
        }
        showSelected();
        notifyDataSetChanged();
    }

    private void showSelected() {
        // The strip is rebuilt from scratch on every change, in pick order.
        menuLayout.removeAllViews();
        for (User user : selected) {
            View item = inflater.inflate(R.layout.create_group_chat_select_header_item, menuLayout, false);
            ImageView avatar = (ImageView) item.findViewById(R.id.creat_group_icon);
            ImageLoadHelper.loadUserAvatar(context, user, avatar);
            // Tapping an avatar in the strip toggles that friend, which always means taking them
            // off.
            item.setOnClickListener(new PickClickListener(this, user));
            menuLayout.addView(item);
        }
        searchImage.setVisibility(selected.isEmpty() ? View.VISIBLE : View.GONE);
        // After the strip is laid out again, the latest pick is brought into view.
        menu.post(new ScrollToEndRunnable(menu));
    }

    static class ScrollToEndRunnable implements Runnable {
        final CustomHorizontalScrollView menu;

        ScrollToEndRunnable(CustomHorizontalScrollView menu) {
            this.menu = menu;
        }

        @Override
        public void run() {
            // Asks for the full content width; the scroll view stops at its end, which shows the
            // last avatar.
            menu.smoothScrollTo(menu.getAllChildrenWidth(), 0);
        }
    }

    class IndexHolder extends RecyclerView.ViewHolder {
        TextView indexText;

        IndexHolder(View itemView) {
            super(itemView);
            indexText = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        LinearLayout clickLayout;
        ImageView avatar;
        TextView nameText;
        CheckBox checkBox;

        /**
         * Views are looked up once per holder, not on every bind.
         */
        ContactHolder(View itemView) {
            super(itemView);
            clickLayout = (LinearLayout) itemView.findViewById(R.id.create_group_chat_layout);
            avatar = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_state);
        }
    }
}
