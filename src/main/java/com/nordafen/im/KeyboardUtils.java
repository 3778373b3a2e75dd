package com.nordafen.im;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    /**
     * toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this call
     * can hide it.
     */
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Closing uses the field's window token, so the field must be attached to a window for
        // this to work.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
