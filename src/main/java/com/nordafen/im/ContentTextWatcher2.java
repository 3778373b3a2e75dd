/*
 * Keeps the input fragment's clear buttons and length counter in step with the text as it changes.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nordafen.im.me.profile.edit.InputContentFragment;

public class ContentTextWatcher2 implements TextWatcher {
    final InputContentFragment fragment;

    public ContentTextWatcher2(InputContentFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both clear buttons switch together whichever field changed: empty text hides them and
        // any text shows them.
        if (s.length() == 0) {
            InputContentFragment.getNicknameClearButton(fragment).setVisibility(View.GONE);
            InputContentFragment.getIntroClearButton(fragment).setVisibility(View.GONE);
        } else {
            InputContentFragment.getNicknameClearButton(fragment).setVisibility(View.VISIBLE);
            InputContentFragment.getIntroClearButton(fragment).setVisibility(View.VISIBLE);
        }

        // The counter is the current length over a fixed 80, so 12 characters show "12/80". The 80
        // is only displayed here.
        InputContentFragment.getSizeText(fragment).setText(s.length() + "/80");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
