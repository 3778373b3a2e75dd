package com.nordafen.im;

/**
 * One entry of the phone's address book: display name, phone number and photo thumbnail URI, with
 * the key the contact lists sort it by.
 */
public class PhoneContact {
    public String name;
    public final String phoneNumber;
    /** The phone number, under the name the list rows read it by. */
    public final String phone;
    /** The contact's photo thumbnail URI, or null. */
    public final String avatar;
    /** The name's Latin (pinyin) spelling in upper case, or "#" when it does not start with a letter. */
    public final String sortKey;

    public PhoneContact(String name, String phoneNumber, String thumbUri) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.phone = phoneNumber;
        this.avatar = thumbUri;
        String spelling = name == null ? null : PinyinUtil.toPinyin(name.trim());
        if (spelling == null || spelling.isEmpty()
                || Character.toUpperCase(spelling.charAt(0)) < 'A' || Character.toUpperCase(spelling.charAt(0)) > 'Z') {
            sortKey = "#";
        } else {
            sortKey = spelling.toUpperCase();
        }
    }

    /**
     * The first letter of the name's spelling, A to Z, or "#".
     */
    public String getSortLetter() {
        return sortKey.substring(0, 1);
    }

    @Override
    public String toString() {
        return "PhoneContact{name=" + name + ", phone=" + phoneNumber + ", avatar=" + avatar + "}";
    }
}
