/*
 * Writes the mute switch state into the fragment's group object first, so the screen's copy
 * reflects the change at once, and then sends it through GroupApi.setGroupMute.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.SlipButton;

class MuteSwitchListener implements SlipButton.OnChangedListener {

    final GroupChatDetailsFragment fragment;

    MuteSwitchListener(GroupChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View view, boolean checked) {
        fragment.group.isMute = checked;
        GroupApi.setGroupMute(fragment.group, checked);
    }
}
