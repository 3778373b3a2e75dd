/*
 * A ScrollView that reports each scroll position change to one optional listener and does not
 * scroll past its content edges.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Add {@link OnScrollViewListener} to get position
 *
 */
public class ObservableScrollView extends ScrollView {
    private OnScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(OnScrollViewListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener runs after the framework has applied the new offsets. Here l and t are the
        // new horizontal and vertical scroll positions, and oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Passing 0 for both maximum overscroll distances clamps scrolling to the content range,
        // so drags and flings stop at the edges.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    public interface OnScrollViewListener {
        void onScrolled(ObservableScrollView view, int l, int t, int oldl,
                int oldt);
    }
}
