/*
 * Ends editing in the input-content fragment by calling clearFocusAndHide when the keyboard
 * reports Done or an Enter key event arrives.
 */
package com.nordafen.im;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nordafen.im.me.profile.edit.InputContentFragment;

public class ContentEditorActionListener implements TextView.OnEditorActionListener {
    final InputContentFragment fragment;

    public ContentEditorActionListener(InputContentFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for plain IME actions, so it is checked before its key code is read. True
        // consumes the action, and false leaves it to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            fragment.clearFocusAndHide();
            return true;
        }

        return false;
    }
}
