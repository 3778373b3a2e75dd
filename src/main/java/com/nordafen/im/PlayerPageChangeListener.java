/*
 * Keeps the seek strip in step with swipes on the player pager. It records the pager's scroll
 * state, and scroll and selection events are ignored while that state is idle, so only dragging or
 * settling is acted on; scrolling updates the seek helper and highlight at once, while a selected
 * page is handed to a PageSelectedTask.
 */
package com.nordafen.im;

import android.support.v4.view.ViewPager;

import com.nordafen.im.chat.PlayerFragment;

public class PlayerPageChangeListener implements ViewPager.OnPageChangeListener {

    final PlayerFragment fragment;
    private int scrollState;

    public PlayerPageChangeListener(PlayerFragment fragment) {
        this.fragment = fragment;
        this.scrollState = ViewPager.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            // positionOffset lies in [0,1), so the cast leaves position at the page being left.
            position = (int) (position + positionOffset);
            ChatMessage selected = PlayerFragment.getSeekAdapter(fragment).getGroupMessage(position);
            positionOffset = (positionOffset >= 0) ? (positionOffset) : (1 - positionOffset);
            AppLog.d("UI.PlayerFragment", "onPageScrolled " + position + " : " + positionOffset);
            if (selected.getType() == ChatMessage.MessageType.VIDEO || selected.getType() == ChatMessage.MessageType.TEXT) {
                int childCount = PlayerFragment.getSeekAdapter(fragment).getChildCount(position);
                // Video and text pages map the offset to a child: with 3 children and 0.5 the
                // child is 1 with factor 0.5; text always uses 0.01, and a whole-number result
                // also becomes 0.01, so the factor is never 0.
                int offset = (int) (childCount * positionOffset);
                float childFactor = (childCount * positionOffset) - (int) (childCount * positionOffset);
                if (selected.getType() == ChatMessage.MessageType.TEXT) {
                    childFactor = 0.01f;
                } else if (childFactor == 0) {
                    childFactor = 0.01f;
                }
                PlayerFragment.getSeekHelper(fragment).onItemScroll(
                        PlayerFragment.getSeekAdapter(fragment).getMessage(position, offset), childFactor);
            } else {
                PlayerFragment.getSeekHelper(fragment).onItemScroll(selected, positionOffset);
            }
            PlayerFragment.getPlayerAdapter(fragment).setHighlight(selected,
                    PlayerFragment.getAudioPlayer(fragment).isPlaying());
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
            AppLog.d("UI.PlayerFragment", "onPageSelected " + PlayerFragment.getPlayerPager(fragment).getCurrentItem() + " " + scrollState);
            TaskRunner.submit(TaskRunner.Mode.SINGLE, new PageSelectedTask(this, position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

}
