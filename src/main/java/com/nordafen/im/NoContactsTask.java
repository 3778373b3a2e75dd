/*
 * Runs when the address book gave no phone numbers: it logs the event, shows the no-contacts
 * layout and hides the loading overlay.
 */
package com.nordafen.im;

import android.view.View;

class NoContactsTask extends TaskRunner.CallbackTask{
    final ContactsReadTask owner;

    NoContactsTask(ContactsReadTask owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Exception e) {
        UIAnalyticsContacts.collectOnclick(AppContext.getInstance(), "UF_AddCntFrdNoContact");
        owner.fragment.noContactsLayout.setVisibility(View.VISIBLE);
        owner.fragment.progressView.setShowing(false);
    }
}
