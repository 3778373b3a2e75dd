/*
 * Handler that runs a cloud search when it receives message 4098 carrying a non-empty search_word
 * string; any other message is dropped.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nordafen.im.friends.search.CloudSearchFragment;

public class SearchHandler extends Handler {

    final CloudSearchFragment fragment;

    public SearchHandler(CloudSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        // Because dispatchMessage is overridden without calling super, Runnables posted to this
        // handler are not run and handleMessage is not called.
        if (msg.what == 4098) {
            Bundle bundle = msg.getData();
            if (bundle != null && bundle.containsKey("search_word")) {
                String keyword = bundle.getString("search_word");
                if (!TextUtils.isEmpty(keyword)) {
                    CloudSearchFragment.search(this.fragment, keyword, "auto_search");
                }
            }
        }
    }
}
