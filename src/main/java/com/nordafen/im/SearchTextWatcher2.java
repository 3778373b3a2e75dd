/*
 * Drives the search field: it shows or hides the clear button as text appears or is removed, and
 * refilters after every change once contacts are loaded.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher2 implements TextWatcher{
    final SearchFragment fragment;
    SearchTextWatcher2(SearchFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count > 0 at start 0 covers typing or pasting at the front; count 0 at start 0 covers
        // clearing the field or deleting from its front.
        if (start == 0 && count > 0) {
            AnimationUtils.fadeIn(fragment.clearInputBtn, null);
        }
        if (start == 0 && count == 0) {
            AnimationUtils.fadeOut(fragment.clearInputBtn, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.contacts != null) {
            fragment.filterContacts(s.toString());
        }
    }
}
