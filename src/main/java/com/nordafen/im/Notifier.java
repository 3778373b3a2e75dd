package com.nordafen.im;

import android.os.Bundle;

/**
 * What the invite screen shares and who hears of it: the content (a Bundle with "title", "msg" and
 * "webpage") and the callback told the name of each way the user shares it by. Despite its name it
 * shows nothing itself.
 */
public class Notifier {
    final Bundle content;
    final MessageCallback callback;

    public Notifier(Bundle content, MessageCallback callback) {
        this.content = content;
        this.callback = callback;
    }

    public interface MessageCallback {
        void showToast(String message);
    }
}
