package com.nordafen.im;

/**
 * Wraps a Group so the indexable list can sort it by display name.
 */
public class IndexableContact implements IndexableItem {

    public Group contact;

    public IndexableContact(Group contact) {
        this.contact = contact;
    }

    @Override
    public String getIndexName() {
        return contact.getDisplayName();
    }

    @Override
    public void setIndexName(String s) {
        // A new index name is written to the group's alias, changing the wrapped Group itself.
        contact.alias = s;
    }

    @Override
    public void setPinyin(String s) {

    }
}
