package com.nordafen.im;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.nordafen.im.chat.ChatFragment;

/**
 * Simulates a hardware back key press.
 */
public class BackKeyRunnable implements Runnable {

    final ChatFragment fragment;

    public BackKeyRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Instrumentation inst = new Instrumentation();
        // This call is synchronous, so run() must not be called on the main thread.
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
    }

}
