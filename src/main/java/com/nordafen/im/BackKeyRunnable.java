package com.nordafen.im;

import android.app.Activity;
import android.view.KeyEvent;

import com.nordafen.im.chat.ChatFragment;

/**
 * Simulates a hardware back key press: a Back down and up dispatched to the chat screen's own
 * window, on the main thread, where the focused record panel's key listener or the activity takes
 * it. (Injecting the key through Instrumentation needs the INJECT_EVENTS permission, which an app
 * does not have.)
 */
public class BackKeyRunnable implements Runnable {

    final ChatFragment fragment;

    public BackKeyRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

}
