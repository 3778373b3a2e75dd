/*
 * Payload messages for face-to-face groups, each holding a number and the sender as a compact JSON
 * string.
 */
package com.nordafen.im;

import org.json.JSONException;
import org.json.JSONObject;

public class F2FGroupCreateMsg implements BaseMsg{
    public String number;
    public String userInfo;

    /**
     * Both arguments must be non-null, and the user is turned into JSON once, at construction.
     */
    public F2FGroupCreateMsg(String number, User user) {
        ArgChecker.checkNotNull(number);
        ArgChecker.checkNotNull(user);
        this.number = number;
        this.userInfo = userToJson(user);
    }

    @Override
    public String toString() {
        return "F2FGroupCreateMsg{" +
                " mNumber='" + number + '\'' +
                ", mUser=" + userInfo +
                '}';
    }

    static String userToJson(User user) {
        String object = null;
        try {
            // Only three keys are written: user_id, nickname taken from the display name, and
            // avatar_thumb.
            object = new JSONObject().put("user_id", user.id)
                    .put("nickname", user.getDisplayName())
                    .put("avatar_thumb", user.getAvatar())
                    .toString();
        } catch (JSONException e) {
            // If ArgChecker.fail returns instead of throwing, the method returns null.
            ArgChecker.fail(e.getMessage());
        }
        return object;
    }
}
