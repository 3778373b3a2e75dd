/*
 * Handles the fragment's 0x1000 timeout by setting pipe state 3, which reloads the sessions. Other
 * message codes are ignored.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final MainFragment fragment;

    TimeoutHandler(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1000:
                MainFragment.updatePipeState(fragment, 3);
            default:
        }
    }
}
