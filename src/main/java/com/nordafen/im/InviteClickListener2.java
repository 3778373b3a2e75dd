/*
 * Handles a tap on a phone contact's invite button. When a user id is available, it marks the
 * contact as selected, asks CloudApi to register the invite, and straight away opens an SMS
 * composer with the localized invite text, without waiting for the request's result.
 */
package com.nordafen.im;

import android.text.TextUtils;
import android.view.View;

class InviteClickListener2 implements View.OnClickListener {
    final ContactItem contact;
    final ContactSearchAdapter2.ContactViewHolder holder;
    final ContactSearchAdapter2 adapter;
    InviteClickListener2(ContactSearchAdapter2 adapter, ContactItem contact, ContactSearchAdapter2.ContactViewHolder holder){
        this.adapter=adapter;
        this.contact=contact;
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        String user_id = UserCenter.getInstance().getUserId();
        // With no user id, nothing happens: no selection, no request and no SMS.
        if (!TextUtils.isEmpty(user_id)) {
            adapter.selectedItem = contact;
            Logger.debug("ReportSearchAdapter", "invite friend phone number = " + contact.contact.phone);
            CloudApi.invite(user_id, contact.contact.phone, new InviteCallback(this));
            // The resource string is filled with the contact's name, the current user's display
            // name and a fixed web address, in that order.
            String msg = adapter.context.getString(R.string.invite_message_description, contact.contact.name, UserCenter.getInstance().getUserInfo().getDisplayName(), "http://www.app.example");
            adapter.sendSms(contact.contact.phone, msg);
        }
    }
}
