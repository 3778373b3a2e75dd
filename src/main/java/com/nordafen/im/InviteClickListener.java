/*
 * Handles a tap on one contact's invite button. It records an analytics event, sends a server
 * invite for the contact's phone through the adapter, then opens an SMS composer with an invite
 * message built from the contact's name and the current user's display name.
 */
package com.nordafen.im;

import android.view.View;

class InviteClickListener implements View.OnClickListener {
    final InviteFriendsAdapter adapter;
    
    final InviteFriendsAdapter.InviteHolder holder;
    
    final ContactWrapper contact;
    
    InviteClickListener(InviteFriendsAdapter adapter, InviteFriendsAdapter.InviteHolder holder, ContactWrapper contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.contact = contact;
    }
    
    @Override
    public void onClick(View v) {
        UIAnalyticsContacts.collectOnclick(AppContext.getContext(), "UF_AddCntFrdClickInvite");
        // The row only changes once the server answers, in InviteSuccessTask or InviteFailedTask.
        // The SMS step below runs regardless of that answer.
        adapter.sendInvite(holder, contact.contact.info.phone, contact);
        String content = adapter.context.getString(R.string.invite_message_description,
                contact.contact.info.name, UserCenter.getInstance().getUserInfo().getDisplayName(), "http://www.app.example");
        adapter.sendSms(contact.contact.info.phone, content);
    }
}
