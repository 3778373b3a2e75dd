/*
 * Draws a labelled line chart from three inputs that are set separately, each setter asking for a
 * redraw. onDraw derives a plot box from the text size and the widest y label, and spaces both
 * label sets evenly inside it. It then walks the x indexes in order, putting a dot at each index
 * the data map holds and joining it to the previous dot. Indexes missing from the map are bridged
 * by that line, not left as gaps.
 */
package com.nordafen.im.devmode.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A plain line chart for the websocket debug screen: x labels along the bottom, y labels up the
 * left side, and the data as x index to y label index, joined by a line in x order.
 */
public class SimpleLineChart extends View {
    private static final float TEXT_SIZE_DP = 8f;

    private String[] xItems = new String[0];
    private String[] yItems = new String[0];
    /**
     * Maps an x label index to a y label index; keys at or past xItems.length are never read.
     */
    private HashMap<Integer, Integer> data = new HashMap<>();

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleLineChart(Context context) {
        this(context, null);
    }

    public SimpleLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(density);
        linePaint.setColor(Color.GREEN);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(TEXT_SIZE_DP * density);
    }

    public void setXItem(String[] xItems) {
        this.xItems = xItems;
        invalidate();
    }

    public void setYItem(String[] yItems) {
        this.yItems = yItems;
        invalidate();
    }

    public void setData(HashMap<Integer, Integer> data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no labels on either axis there is nothing to place points against, so nothing is
        // drawn.
        if (xItems.length == 0 || yItems.length == 0) {
            return;
        }
        float textHeight = textPaint.getTextSize();
        float left = 0;
        for (String label : yItems) {
            left = Math.max(left, textPaint.measureText(label));
        }
        // The y axis sits half a text height right of the widest y label; e.g. 40px labels at text
        // size 16 put it at 48.
        left += textHeight / 2;
        float bottom = getHeight() - textHeight * 1.5f;
        float top = textHeight;
        float right = getWidth() - textHeight;
        // A single label gives a step of 0, which avoids dividing by zero and puts every point on
        // the axis.
        float xStep = xItems.length > 1 ? (right - left) / (xItems.length - 1) : 0;
        float yStep = yItems.length > 1 ? (bottom - top) / (yItems.length - 1) : 0;

        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        for (int i = 0; i < yItems.length; i++) {
            canvas.drawText(yItems[i], 0, bottom - i * yStep + textHeight / 3, textPaint);
        }
        for (int i = 0; i < xItems.length; i++) {
            if (xItems[i] != null) {
                canvas.drawText(xItems[i], left + i * xStep, getHeight() - textHeight / 3, textPaint);
            }
        }

        float lastX = 0;
        float lastY = 0;
        boolean hasLast = false;
        for (int i = 0; i < xItems.length; i++) {
            Integer cell = data.get(i);
            if (cell == null) {
                continue;
            }
            float x = left + i * xStep;
            // y index 0 lies on the x axis, and each higher index rises by yStep.
            float y = bottom - cell * yStep;
            canvas.drawCircle(x, y, linePaint.getStrokeWidth(), linePaint);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
    }
}
