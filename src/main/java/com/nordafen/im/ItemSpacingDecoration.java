/*
 * Adds a fixed gap on one side of each item in a linear RecyclerView. Vertical lists get the gap
 * below each item and horizontal lists to its right. When reversed is true, the gap moves to the
 * top or the left instead. For example, with spacing 16 in a vertical list, every item, including
 * the last, gets 16 pixels below it.
 */
package com.nordafen.im;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 设置Linear型RecyclerView的间距（间距、方向）
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int orientation;
    private boolean reversed = false; //是否为反向布局

    /**
     * The single-argument form assumes a vertical list.
     */
    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
        this.orientation = LinearLayoutManager.VERTICAL;
    }

    public ItemSpacingDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than HORIZONTAL takes the vertical branch.
        if (this.orientation == LinearLayoutManager.HORIZONTAL) {
            if(reversed){
                outRect.left = spacing;

            }else {
                outRect.right = spacing;
            }
        } else {
            if(reversed){
                outRect.top = spacing;
            }else {
                outRect.bottom = spacing;
            }
        }
    }
}
