/*
 * Static helpers that show or hide the soft keyboard for an EditText through InputMethodManager;
 * the first pair uses the field's own context, the second takes a context and first makes the
 * field focusable and focused.
 */
package com.nordafen.im;

import android.app.Service;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void showSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state, so calling it while the keyboard is
        // shown hides it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

	public static void showKeyboard(Context context,
			EditText edittext) {
		if (edittext == null) {
			return;
		}
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		InputMethodManager manager = ((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.showSoftInput(edittext, 0);
	}

	public static void hideKeyboard(Context context,
			EditText edittext) {
		// Without a window token the field is not attached to a window, so there is nothing to
		// hide.
		if (edittext == null || edittext.getWindowToken() == null) {
			return;
		}
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
	}
}
