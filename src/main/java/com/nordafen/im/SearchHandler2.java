/*
 * Receives the delayed search messages from SearchFragment2 and runs showResults with the stored
 * word. It overrides dispatchMessage, so handleMessage and posted runnables are bypassed, and only
 * msg_start messages that carry a search_word are acted on.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class SearchHandler2 extends Handler {

    /**
     * The what tag shared with scheduleSearch, which also uses it to remove pending messages.
     */
    final static int msg_start = 0x1001;

    final SearchFragment2 fragment;

    SearchHandler2(SearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg != null) {
            if (msg.what == msg_start) {
                Bundle data = msg.getData();
                if (data != null && data.containsKey("search_word")) {
                    fragment.showResults(data.getString("search_word"));
                }
            }
        }
    }
}
