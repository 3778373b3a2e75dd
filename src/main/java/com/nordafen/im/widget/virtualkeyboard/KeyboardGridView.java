/*
 * Draws thin separator lines over the grid after its children have been drawn: a line along the
 * top of every cell, and a line on the right of each cell except those in the last column or in an
 * incomplete last row. The number of columns is inferred from the grid width divided by the first
 * child's width.
 */
package com.nordafen.im.widget.virtualkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.nordafen.im.R;

public class KeyboardGridView extends GridView {
    public KeyboardGridView(Context context) {
        super(context);
    }

    public KeyboardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Nothing to draw until at least one child has been laid out with a nonzero width.
        View firstChild = getChildAt(0);
        if (firstChild == null || firstChild.getWidth() == 0) {
            return;
        }
        // Integer division: width 300 with a child width of 100 gives 3 columns.
        int column = getWidth() / firstChild.getWidth();
        int childCount = getChildCount();

        Paint paint = new Paint();
        paint.setAlpha(2);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.common_white_transparent_20));

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            canvas.drawLine(childView.getLeft(), childView.getTop(), childView.getRight(), childView.getTop(), paint);
            // 每行最后一列和最后不满的一行不画右侧竖线
            if (((i + 1) % column == 0) || (i + 1 > childCount - childCount % column)) {
                continue;
            }

            canvas.drawLine(childView.getRight(), childView.getTop(), childView.getRight(), childView.getBottom(), paint);
        }

    }
}
