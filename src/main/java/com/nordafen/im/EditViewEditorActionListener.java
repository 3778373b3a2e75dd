/*
 * Hides the edit view's keyboard when the IME reports Done or an Enter key event arrives, and
 * consumes that action. Every other action returns false, so default handling continues.
 */
package com.nordafen.im;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nordafen.im.me.account.widget.CommonEditView;

public class EditViewEditorActionListener implements TextView.OnEditorActionListener
{
    final CommonEditView view;

    public EditViewEditorActionListener(final CommonEditView view)
    {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
        // Identifier of the action. This will be either the identifier you supplied, or EditorInfo#IME_NULL
        if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            view.hideKeyboard();
            return true;
        }
        return false;
    }
}
