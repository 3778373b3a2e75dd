/*
 * Sends each stick-on-top switch change to GroupApi, with the new checked state, for the friend
 * the fragment has loaded.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.SlipButton;

class StickOnTopListener implements SlipButton.OnChangedListener {

    final ChatDetailsFragment fragment;

    StickOnTopListener(ChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View v, boolean checked) {
        GroupApi.setStickOnTop(fragment.friendInfo, checked);
    }
}
