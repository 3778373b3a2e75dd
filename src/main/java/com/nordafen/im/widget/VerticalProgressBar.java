/*
 * Shows a standard ProgressBar rotated a quarter turn so that it fills from the bottom up. Width
 * and height are swapped when passed to the superclass, so its drawable is laid out for the
 * rotated shape. The layout is forced to left-to-right so that right-to-left locales do not mirror
 * the fill.
 */
package com.nordafen.im.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class VerticalProgressBar extends ProgressBar {

	public VerticalProgressBar(Context context, AttributeSet attrs,
                               int defStyle) {
		super(context, attrs, defStyle);
        // setLayoutDirection exists only from API 17.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            forceLtrLayout();
	}

	public VerticalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            forceLtrLayout();
	}

	public VerticalProgressBar(Context context) {
		super(context);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            forceLtrLayout();
	}

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void forceLtrLayout() {
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapping the dimensions sizes the horizontal drawable to run along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		// 旋转画布，使进度条纵向绘制
		c.rotate(-90);
		// After rotate(-90), this translate maps progress x 0 to the bottom edge and x =
		// getHeight() to the top edge.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
}
