package com.nordafen.im;

/**
 * A row of the phone-contacts screens: a contact of the address book and, when its number belongs
 * to an app user, that user; invited tells whether the contact was already invited to the app.
 */
public class ContactItem {
    public final boolean isUser;
    /**
     * The only field that can change after the row is built.
     */
    public boolean invited;
    /** The app user behind the number, or null when the number has no account. */
    public final User user;
    public final PhoneContact contact;
    /** The same phone contact, under the names some callers read it by. */
    public final PhoneContact phoneContact;
    public final PhoneContact info;

    public ContactItem(boolean isUser, boolean invited, User user, PhoneContact contact) {
        this.isUser = isUser;
        this.invited = invited;
        this.user = user;
        this.contact = contact;
        this.phoneContact = contact;
        this.info = contact;
    }

    @Override
    public String toString() {
        return "ContactItem{isUser=" + isUser + ", invited=" + invited + ", user=" + user + ", contact=" + contact + "}";
    }
}
