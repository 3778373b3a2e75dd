/*
 * Sets the offsets around each item of a RecyclerView grid with a fixed number of columns. The
 * column comes from the adapter position modulo spanCount. With includeEdge, the spacing is split
 * between neighbouring columns so that outer edges and inner gaps are equal. Without it, every
 * item gets a one-pixel inset on each side.
 */
package com.nordafen.im;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置Grid型RecyclerView的间距（列数、间距、是否包含边缘）
 */

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;


    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                                  RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the left and right offsets are 30 and 10 for column
            // 0, 20 and 20 for column 1, and 10 and 30 for column 2. Each inner gap is then 10
            // plus 20, which is 30, the same as the outer edges.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top offset, while every row gets a bottom one, so rows are
            // separated by exactly one spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = 1;
            outRect.right = 1;
            outRect.top = 1;
            outRect.bottom = 1;


        }
    }
}
