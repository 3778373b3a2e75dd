/*
 * A ViewPager that measures its pages as if the view were narrower by the page margin.
 */
package com.nordafen.im.media.viewer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AlbumViewerPager extends ViewPager {
    public AlbumViewerPager(Context context) {
        super(context);
    }

    public AlbumViewerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With a width of 1080 and a margin of 36, super sees a width of 1044.
        super.onSizeChanged(w - getPageMargin(), h, oldw - getPageMargin(), oldh);
    }
}
