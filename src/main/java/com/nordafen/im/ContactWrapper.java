package com.nordafen.im;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * Adapts a ContactItem to IndexableEntity, using the phone contact's name; contact.contact must not
 * be null.
 */
public class ContactWrapper implements IndexableEntity {
    public ContactItem contact;

    public ContactWrapper(ContactItem contact){
        this.contact=contact;
    }


    @Override
    public void setFieldPinyinIndexBy(String letter) {

    }

    @Override
    public void setFieldIndexBy(String name) {
        this.contact.contact.name=name;
    }

    @Override
    public String getFieldIndexBy() {
        return this.contact.contact.name;
    }
}
