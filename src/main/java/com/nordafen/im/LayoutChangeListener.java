package com.nordafen.im;

import android.view.View;

import com.nordafen.im.chat.ChatFragment;

/**
 * Watches the height of the chat's bottom space, which the resized window shrinks when the soft
 * keyboard opens and grows back when it closes, and tells the input listener through
 * ToggleCallback: a negative change means shown, any other change hidden.
 */
public class LayoutChangeListener implements View.OnLayoutChangeListener {

    final ChatFragment fragment;

    public LayoutChangeListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // For example, 1200 before and 800 after gives -400, keyboard shown; back to 1200 gives
        // +400, hidden.
        int delta = (bottom - top) - (oldBottom - oldTop);
        // The first layout (no old size) and layouts that keep the height say nothing about the
        // keyboard.
        if (oldBottom - oldTop != 0 && delta != 0) {
            // Posted, so the handling runs outside this layout callback.
            TaskRunner.post(new ToggleCallback(this, delta));
        }
    }
}
