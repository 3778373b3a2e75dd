/*
 * Relays the theme tool view's hide or show animation state to the toolbar, which hides or shows
 * its theme panel through the same panel methods the filter listener uses.
 */
package com.nordafen.im;

import com.nordafen.im.snap.filter.CommonBottomToolView;
import com.nordafen.im.snap.record.ToolbarFragment;

public class ThemeToolVisibilityListener implements CommonBottomToolView.AnimationStateListener {
    final ToolbarFragment toolbar;

    public ThemeToolVisibilityListener(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStateChanged(boolean hide) {
        if (hide) {
            ToolbarFragment.hideFilterPanelFor(toolbar, ToolbarFragment.getThemeView(toolbar));
        } else {
            ToolbarFragment.showFilterPanelFor(toolbar, ToolbarFragment.getThemeView(toolbar));
        }
    }
}
