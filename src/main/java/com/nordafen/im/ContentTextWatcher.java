package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;

import com.nordafen.im.me.account.widget.CommonEditView;

/**
 * Clears the field's tip as soon as its text changes, so an error shown for the old input goes.
 */
public class ContentTextWatcher implements TextWatcher {
    final CommonEditView editView;

    public ContentTextWatcher(CommonEditView editView) {
        this.editView = editView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every change, not when editing ends, so a stale error never sits beside new
        // text.
        CommonEditView.getTipView(editView).setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
