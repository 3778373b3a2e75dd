/*
 * Destroy counterpart of the create message, with the same number plus user JSON payload.
 */
package com.nordafen.im;

public class F2FGroupDestroyMsg implements BaseMsg{
    public String number;
    public String userInfo;

    public F2FGroupDestroyMsg(String number, User user) {
        ArgChecker.checkNotNull(number);
        ArgChecker.checkNotNull(user);
        this.number = number;
        // Reuses F2FGroupCreateMsg.userToJson, so both messages encode the user the same way.
        userInfo = F2FGroupCreateMsg.userToJson(user);
    }

    @Override
    public String toString() {
        return "F2FGroupDestroyMsg{" +
                "mNumber='" + number + '\'' +
                ", mUserInfo='" + userInfo + '\'' +
                '}';
    }
}
