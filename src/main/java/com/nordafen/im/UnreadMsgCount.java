/*
 * Message object holding the unread count from an UNREAD_MSG_COUNT packet.
 */
package com.nordafen.im;

public class UnreadMsgCount implements BaseMsg {
    public int count;

    public UnreadMsgCount(int count) {
        this.count = count;
    }
}
