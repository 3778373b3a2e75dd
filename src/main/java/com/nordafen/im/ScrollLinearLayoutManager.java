package com.nordafen.im;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The LinearLayoutManager of the media seek strip (MediaSlideHelper), which scrolls it by offsets
 * of its own.
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {
    /**
     * Vertical and not reversed: the defaults of LinearLayoutManager(Context).
     */
    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }
}
