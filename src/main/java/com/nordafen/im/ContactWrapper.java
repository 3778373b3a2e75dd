package com.nordafen.im;

/**
 * Adapts a ContactItem to IndexableItem, using the phone contact's name; contact.contact must not
 * be null.
 */
public class ContactWrapper implements IndexableItem {
    public ContactItem contact;

    public ContactWrapper(ContactItem contact){
        this.contact=contact;
    }


    @Override
    public void setIndexLetter(String letter) {

    }

    @Override
    public void setName(String name) {
        this.contact.contact.name=name;
    }

    @Override
    public String getName() {
        return this.contact.contact.name;
    }
}
