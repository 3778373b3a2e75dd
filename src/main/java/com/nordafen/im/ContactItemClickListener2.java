/*
 * Opens the profile of a VISI user tapped in the starred section. It first hands MarkUserSeenTask
 * to TaskRunner. Then, if the fragment still has an activity, it stores the contact as clickedUser
 * so onResume can refresh it, and starts FriendProfileActivity with the user id and a refresh
 * flag.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.friends.profile.FriendProfileActivity;

class ContactItemClickListener2 implements View.OnClickListener {
    final AddFriendContactsFragment.ContactsSectionAdapter section;
    final ContactWrapper user;

    ContactItemClickListener2(AddFriendContactsFragment.ContactsSectionAdapter section, ContactWrapper user) {
        this.section = section;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        TaskRunner.execute(new MarkUserSeenTask(this));

        if (section.fragment.getActivity() != null) {
            section.fragment.clickedUser = user.contact;
            Intent intent = new Intent(section.fragment.getActivity(), FriendProfileActivity.class);
            intent.putExtra("user_id", user.contact.user.id);
            intent.putExtra("need_refresh", true);
            section.fragment.getActivity().startActivity(intent);
        }
    }
}
