/*
 * Hides the keyboard on the visi ID screen when the IME reports Done or an Enter key event
 * arrives, logging the press.
 */
package com.nordafen.im;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

public class VisiIdEditorActionListener implements TextView.OnEditorActionListener {
    final InforVisiIdFragment fragment;

    public VisiIdEditorActionListener(InforVisiIdFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // event is null for plain IME actions, hence the check. Returning true consumes the action
        // so the default Enter handling does not also run.
        if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
            Logger.d("UI.InforVisiIdFragment", "visi click enter");
            fragment.hideKeyboard();
            return true;
        }

        return false;
    }
}
