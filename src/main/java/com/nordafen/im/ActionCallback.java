package com.nordafen.im;

/**
 * Used by {@link com.nordafen.im.widget.PinnedExpandableListView} to report the scroll direction
 * once scrolling stops.
 */
public interface ActionCallback {

    /**
     * Invoked when scrolling stops with the first visible position moved forward.
     */
    void onPrimary();

    /**
     * Invoked when scrolling stops with the first visible position moved back.
     */
    void onSecondary();
}
