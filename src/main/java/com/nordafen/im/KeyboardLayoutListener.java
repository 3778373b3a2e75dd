/*
 * Watches layout passes for the visible window area falling below 80% of the decor view's height;
 * on the first such pass it unregisters the fragment's layout listener and reports a height to the
 * panel listener.
 */
package com.nordafen.im;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.nordafen.im.chat.ChatFragment;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChatFragment fragment;

    public KeyboardLayoutListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        ChatFragment.getDecorView(fragment).getWindowVisibleDisplayFrame(r); //get activity显示区域
        int visibleHeight = r.bottom - r.top;
        int activityHeight = ChatFragment.getDecorView(fragment).getHeight();
        double visibleRatio = (double) visibleHeight / activityHeight;
        // For example a decor height of 2000 and a visible 1200 give 0.6, so with a 150 px input
        // panel the value passed on is 2000 + 150 - 1200 = 950.
        boolean visible = visibleRatio < 0.8;
        if (visible) {
            ChatFragment.getTextInputPanel(fragment).getViewTreeObserver()
                    .removeOnGlobalLayoutListener(ChatFragment.getGlobalLayoutListener(fragment));
            ChatFragment.getPanelListener(fragment).onItemSelected(
                    activityHeight + ChatFragment.getTextInputPanel(fragment).getHeight() - visibleHeight);
        }
    }

}
