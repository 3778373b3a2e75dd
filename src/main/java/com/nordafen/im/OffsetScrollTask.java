/*
 * On callback, scrolls the player to the child count of the group at the given position, minus the
 * offset, minus one. For example, a group with 5 children and an offset of 1 scroll to 3.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

public class OffsetScrollTask extends TaskRunner.CallbackTask {

    final PlayerFragment fragment;
    final int position;
    final int offset;

    public OffsetScrollTask(PlayerFragment fragment, int position, int offset) {
        this.fragment = fragment;
        this.position = position;
        this.offset = offset;
    }

    @Override
    public void callback(Exception e) {
        int first = PlayerFragment.getSeekAdapter(fragment).getChildCount(this.position);
        PlayerFragment.scrollToPosition(fragment, first - offset - 1);
    }
}
