/*
 * Text watcher on the cloud search keyword field: each edit fades the clear button in or out and
 * hides the result list and no-result view, and after the change it schedules a search for
 * non-empty text or shows the notice view when the field is empty.
 */
package com.nordafen.im;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.nordafen.im.friends.search.CloudSearchFragment;

/**
 * Used for search user
 *
 */
public class SearchTextWatcher3 implements TextWatcher {

    final CloudSearchFragment fragment;

    public SearchTextWatcher3(CloudSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only edits at position 0 toggle the button: typing there fades it in, and an edit there
        // that inserts nothing fades it out.
        if (start == 0 && count > 0) {
            AnimationUtils.fadeIn(CloudSearchFragment.getClearButton(this.fragment), null);
        }

        if (start == 0 && count == 0) {
            AnimationUtils.fadeOut(CloudSearchFragment.getClearButton(this.fragment), null);
        }

        // Old results are hidden on every change until the next search result arrives.
        CloudSearchFragment.getListView(this.fragment).setVisibility(View.GONE);
        CloudSearchFragment.getNoResultView(this.fragment).setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtils.debug("CloudSearchFragment", "cloud key word = " + s.toString());
        if (!TextUtils.isEmpty(s.toString())) {
            if (CloudSearchFragment.getNoticeView(this.fragment).getVisibility() == View.VISIBLE) {
                CloudSearchFragment.getNoticeView(this.fragment).setVisibility(View.GONE);
            }

            // Scheduled even while a search is running, so the last keyword is always searched.
            CloudSearchFragment.scheduleSearch(this.fragment, s.toString());
        } else {
            if (CloudSearchFragment.getNoticeView(this.fragment).getVisibility() == View.GONE) {
                CloudSearchFragment.getNoticeView(this.fragment).setVisibility(View.VISIBLE);
            }
        }
    }
}
