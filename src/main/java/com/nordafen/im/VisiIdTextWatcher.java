/*
 * Only onTextChanged acts of the three TextWatcher callbacks: after each edit it checks the new
 * text's length and sets the fragment's clear button's visibility from it.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

/**
 * Shows the clear button only while the Visi ID field holds text.
 */
public class VisiIdTextWatcher implements TextWatcher {
    final InforVisiIdFragment fragment;

    public VisiIdTextWatcher(InforVisiIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the hidden button gives up its layout space.
        InforVisiIdFragment.getClearButton(fragment).setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
