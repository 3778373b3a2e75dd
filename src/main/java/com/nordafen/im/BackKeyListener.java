/*
 * Turns a Back key press into closing the audio record panel and clearing the record widget's
 * focus.
 */
package com.nordafen.im;

import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;

public class BackKeyListener implements View.OnKeyListener {

    final ChatFragment fragment;

    public BackKeyListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the down event of Back is consumed; its up event and every other key return false
        // so normal handling goes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            ChatFragment.hideAudioRecordPanel(fragment);
            ChatFragment.getAudioRecordWidget(fragment).clearFocus();
            return true;
        }
        return false;
    }

}
