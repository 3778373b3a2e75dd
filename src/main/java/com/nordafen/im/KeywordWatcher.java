/*
 * Watches the search box of SearchFragment2. It fades the clear button in or out when text starts
 * or empties at position zero. After each edit it swaps between the friend index and the result
 * list, and it schedules a delayed search whenever the text is not empty.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class KeywordWatcher implements TextWatcher {

    final SearchFragment2 fragment;

    KeywordWatcher(SearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing the first letter into an empty box gives start 0 and count 1, so the
        // button fades in. Deleting the last letter gives start 0 and count 0, so it fades out.
        if (start == 0 && count > 0) {
            AnimationUtils.fadeIn(fragment.clearButton, null);
        }
        if (start == 0 && count == 0) {
            AnimationUtils.fadeOut(fragment.clearButton, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s.toString())) {
            // Visibility changes only when it differs from the target, so typing more letters
            // leaves the result list as it is.
            if (fragment.indexableLayout.getVisibility() == View.VISIBLE) {
                fragment.indexableLayout.setVisibility(View.GONE);
                fragment.resultList.setVisibility(View.VISIBLE);
            }
            fragment.scheduleSearch(s.toString());
        } else {
            if (fragment.indexableLayout.getVisibility() == View.GONE) {
                fragment.indexableLayout.setVisibility(View.VISIBLE);
                fragment.resultList.setVisibility(View.GONE);
            }
        }
    }
}
