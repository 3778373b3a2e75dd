/*
 * A User copy tagged with an int type stored under "int_type": 0 is selectable and 2 is
 * un-selectable in the contact picker. getSortLetter gives the grouping letter used by
 * ContactComparator.
 */
package com.nordafen.im;

import android.text.TextUtils;

public class IndexedContact extends User {

    @FieldName(value = "int_type")
    public int type;

    public IndexedContact(int type, User user) {
        super(user.id, user.username, user.nickname, user.remark, user.avatarThumb, user.avatarOrigin,
                user.phoneNumber, user.gender, user.region, user.introduction, user.nationCode, user.isFriend,
                user.addFriendTime, user.isTop);
        this.type = type;
    }

    public String getSortLetter(String contact) {
        String name = PinyinUtil.toPinyin(contact);
        String letter;
        // An empty pinyin gives "", which sorts before every letter.
        if (TextUtils.isEmpty(name)) {
            letter = "";
        } else if (name.length() <= 0) {
            letter = "#";
        } else {
            // Example: pinyin starting with "z" gives "Z", while one starting with "3" gives "#".
            // The case-insensitive range check also accepts lowercase letters.
            name = name.substring(0, 1);
            if (name.compareToIgnoreCase("A") >= 0 && name.compareToIgnoreCase("Z") <= 0)
                letter = name.toUpperCase();
            else
                letter = "#";
        }
        return letter;
    }
}
