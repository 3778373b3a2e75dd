/*
 * Writes the stick-on-top switch state into the fragment's group object first, so the screen's
 * copy reflects the change at once, and then sends it through GroupApi.setGroupTop.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.SlipButton;

class StickTopSwitchListener implements SlipButton.OnChangedListener {

    final GroupChatDetailsFragment fragment;

    StickTopSwitchListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View view, boolean checked) {
        fragment.group.isTop = checked;
        GroupApi.setGroupTop(fragment.group, checked);
    }
}
