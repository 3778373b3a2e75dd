package com.nordafen.im;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 包装联系人, 使它可被分组索引
 */
public class SelectableContact implements IndexableEntity {
    public IndexedContact contact;

    public SelectableContact(IndexedContact item) {
        this.contact = item;
    }

    @Override
    public String getFieldIndexBy() {
        return contact.getDisplayName();
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Renaming writes straight into the wrapped contact's nickname, so the shared
        // IndexedContact changes, not a copy.
        contact.nickname = indexField;
    }

    /**
     * Left empty because the index is built from the display name alone.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyinField) {
        // we don't needs to setPinyinField, but implement this abstract method
    }
}
