/*
 * A GridView that lays out at the full height of all its rows instead of scrolling.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不能滚动的gridview
 * 其他没什么区别
 */
public class GroupChatDetailsGridView extends GridView {

    public GroupChatDetailsGridView(Context context) {
        super(context);
    }

    public GroupChatDetailsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupChatDetailsGridView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大可用高度测量，使所有行都展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the top two bits, so the size is shifted down to fit the
        // remaining 30. AT_MOST lets the grid take only the height its rows need.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
