package com.nordafen.im;

/**
 * Adapts a contact for the index list.
 */
public class FriendItem implements IndexableItem {

    public IndexedContact contact;

    public FriendItem(IndexedContact contact) {
        this.contact = contact;
    }

    @Override
    public String getName() {
        return contact.getDisplayName();
    }

    @Override
    public void setRemark(String remark) {
        // The remark overwrites the contact's nickname field.
        contact.nickname = remark;
    }

    @Override
    public void setSortKey(String sortKey) {
    }
}
