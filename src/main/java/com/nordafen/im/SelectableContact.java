package com.nordafen.im;

/**
 * 包装联系人, 使它可被分组索引
 */
public class SelectableContact implements IndexableItem {
    public IndexedContact contact;

    public SelectableContact(IndexedContact item) {
        this.contact = item;
    }

    @Override
    public String getIndexField() {
        return contact.getDisplayName();
    }

    @Override
    public void setIndexField(String indexField) {
        // Renaming writes straight into the wrapped contact's nickname, so the shared
        // IndexedContact changes, not a copy.
        contact.nickname = indexField;
    }

    /**
     * Left empty because the index is built from the display name alone.
     */
    @Override
    public void setPinyinField(String pinyinField) {
        // we don't needs to setPinyinField, but implement this abstract method
    }
}
