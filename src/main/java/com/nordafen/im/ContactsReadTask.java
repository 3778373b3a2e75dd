/*
 * Reads the address book, keeps one contact per phone number and uploads the distinct numbers with
 * GroupApi.uploadContacts, logging how long each step took. ReportResultCallback later uses
 * contactMap to match server entries back to contacts. An empty address book posts NoContactsTask
 * instead of uploading.
 */
package com.nordafen.im;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ContactsReadTask extends TaskRunner.BackgroundTask {

    final AddFriendContactsFragment fragment;
    List<String> phoneNumbers = new ArrayList<>();
    List<PhoneContact> contacts = new ArrayList<>();
    HashMap<String, PhoneContact> contactMap = new HashMap<>();

    ContactsReadTask(AddFriendContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        long start = System.currentTimeMillis();
        contacts = ContactUtils.loadPhoneContacts(fragment.getContext());
        for (PhoneContact contact : contacts) {
            String phoneNumber = contact.phoneNumber;
            // The first contact seen for a number wins and later duplicates are skipped, so
            // contactMap and phoneNumbers hold the same numbers.
            if (!phoneNumbers.contains(phoneNumber)) {
                phoneNumbers.add(phoneNumber);
                contactMap.put(phoneNumber, contact);
            }
        }
        LogUtils.log("ReportContactsFragment", "phoneNumbers = " + phoneNumbers);
        if (phoneNumbers != null && phoneNumbers.size() > 0) {
            long end1 = System.currentTimeMillis();
            LogUtils.log("ReportContactsFragment", "cost in read data = " + (end1 - start));
            // end1 becomes the callback's start time, so its log measures only the upload.
            GroupApi.uploadContacts(phoneNumbers, new ReportResultCallback(this, end1));
        } else {
            TaskRunner.execute(new NoContactsTask(this));
        }
    }

    @Override
    public void callback(Exception ex) {
    }
}
