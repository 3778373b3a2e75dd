/*
 * Wraps an IndexedContact so the index library can sort it by display name. Writes to the index
 * field go into the contact's nickname, and the pinyin sort key is ignored.
 */
package com.nordafen.im;

import me.yokeyword.indexablerv.IndexableEntity;

public class FriendItem implements IndexableEntity {

    public IndexedContact contact;

    public FriendItem(IndexedContact contact) {
        this.contact = contact;
    }

    @Override
    public String getFieldIndexBy() {
        return contact.getDisplayName();
    }

    @Override
    public void setFieldIndexBy(String remark) {
        contact.nickname = remark;
    }

    @Override
    public void setFieldPinyinIndexBy(String sortKey) {
    }
}
