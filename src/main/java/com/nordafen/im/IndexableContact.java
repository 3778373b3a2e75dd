package com.nordafen.im;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Wraps a Group so the indexable list can sort it by display name.
 */
public class IndexableContact implements IndexableEntity {

    public Group contact;

    public IndexableContact(Group contact) {
        this.contact = contact;
    }

    @Override
    public String getFieldIndexBy() {
        return contact.getDisplayName();
    }

    @Override
    public void setFieldIndexBy(String s) {
        // A new index name is written to the group's name, changing the wrapped Group itself.
        contact.nickname = s;
    }

    @Override
    public void setFieldPinyinIndexBy(String s) {

    }
}
