/*
 * A HorizontalScrollView that exposes its full scrollable width to callers, which the protected
 * framework method otherwise keeps internal.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可以获取水平滚动宽度的ScrollView
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context,
                                      AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context,
                                      AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getAllChildrenWidth(){

        // For a HorizontalScrollView the scroll range is the content child's width, not the
        // visible width. With no child it falls back to the view's own content width.
        return computeHorizontalScrollRange();

    }

}
