/*
 * Fills in the chat header once contact info has loaded. A User shows its display name and the
 * user icon, a Group shows its title and the group icon, and either one gets a do-not-disturb icon
 * beside the name when muted. It ends by asking the fragment to update its message status, after
 * the add-friend visibility may have changed.
 */
package com.nordafen.im;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;

public class UserInfoLoadedCallback extends  TaskRunner.CallbackTask {

        final ChatFragment fragment;
        final Contact      contact;

        public UserInfoLoadedCallback(ChatFragment fragment, Contact contact) {
            this.fragment = fragment;
            this.contact = contact;
        }

        @Override
        public void callback(Exception exception) {
            if (contact instanceof User) {
                User user = (User) contact;
                ChatFragment.getUserNameView(fragment).setText(contact.getDisplayName());
                Logger.info("UI.ChatFragment", "chat user = " + user);
                ChatFragment.getUserIconView(fragment).setImageResource(R.drawable.chat_user_icon);

                // The add-friend button and message status appear only for a non-friend whose
                // display name isn't empty; this code never hides them in other cases.
                if (!user.isFriend && !TextUtils.isEmpty(user.getDisplayName())) {
                    ChatFragment.getAddFriendButton(fragment).setVisibility(View.VISIBLE);
                    ChatFragment.setMessageStatusShown(fragment, true);
                    ChatFragment.getMessageStatusView(fragment).setVisibility(View.VISIBLE);
                }
            } else if (contact instanceof Group) {
                Group group = (Group) contact;
                ChatFragment.getUserNameView(fragment).setText(group.getTitle());
                Logger.info("UI.ChatFragment", "chat group.mUsers= "+group.members);
                ChatFragment.getUserIconView(fragment).setImageResource(R.drawable.chat_group_icon);
            }

            if (!contact.isMute) {
                ChatFragment.getUserNameView(fragment).setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = fragment.getResources().getDrawable(R.drawable.chat_dont_disturb);
                // setCompoundDrawables needs bounds set by hand; the icon is moved 5 px down, so a
                // 40 by 40 icon gets (0,5) to (40,45).
                drawable.setBounds(0, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight() + 5);
                ChatFragment.getUserNameView(fragment).setCompoundDrawables(null, null, drawable, null);
            }
            fragment.updateMessageStatus();
        }
    }
