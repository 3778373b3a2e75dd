/*
 * Relays the filter tool view's hide or show animation state to the toolbar, which hides or shows
 * its filter panel.
 */
package com.nordafen.im;

import com.nordafen.im.snap.filter.CommonBottomToolView;
import com.nordafen.im.snap.record.ToolbarFragment;

public class FilterToolVisibilityListener implements CommonBottomToolView.AnimationStateListener {
    final ToolbarFragment toolbar;

    public FilterToolVisibilityListener(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onAnimationStateChanged(boolean hide) {
        // True means hiding; both branches act on the filter view, not the theme view.
        if (hide) {
            ToolbarFragment.hideFilterPanelFor(toolbar, ToolbarFragment.getFilterView(toolbar));
        } else {
            ToolbarFragment.showFilterPanelFor(toolbar, ToolbarFragment.getFilterView(toolbar));
        }
    }
}
