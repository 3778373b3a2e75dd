package com.nordafen.im.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordafen.im.R;

/**
 * Circular progress of a message's upload or download on its chat page: a ring, an optional
 * filled disc inside it (inset by the circle space) and the progress drawn over the ring as an
 * arc (style STROKE) or a pie (style FILL), with the percentage in the middle when
 * textIsDisplayable. Read from the RoundProgressBar attributes.
 */
public class RoundProgressBar extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private int roundColor;
    private int roundProgressColor;
    private float roundWidth;
    private int textColor;
    private float textSize;
    private boolean textIsDisplayable;
    private int style;
    private int insideColor = 0;
    private int circleSpace = 0;
    private int max;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        // Defaults: a translucent white ring 3 dp wide, white 12 dp text, max 100, text hidden,
        // STROKE.
        roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0x66ffffff);
        roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor,
                getResources().getColor(R.color.chat_player_progress));
        // getDimension returns pixels, so the defaults are scaled by density, e.g. 3 dp at density
        // 2 gives 6 px.
        roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
        textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xffffffff);
        textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
        max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
        style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
        a.recycle();
    }

    /**
     * Gap in pixels between the ring and the inside disc.
     */
    public void setCircleSpace(int space) {
        circleSpace = space;
        invalidate();
    }

    /**
     * Colour (not a resource id) of the disc inside the ring; 0 draws none.
     */
    public void setInsideColor(int color) {
        insideColor = color;
        invalidate();
    }

    /**
     * Does not redraw and does not re-clamp the current progress. An earlier value stays until the
     * next setProgress.
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    /**
     * Kept between 0 and max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        // Example with max 100: 130 becomes 100 and -5 becomes 0. postInvalidate lets this run off
        // the UI thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x comes from the width and y from the height, so a non-square view keeps the circle
        // centred.
        float centre = getWidth() / 2f;
        // The radius loses half the stroke so the ring stays inside the view. For a width of 100
        // and a stroke of 6, the radius is 47 and the ring covers 44 to 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;

        if (insideColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(insideColor);
            // The disc ends at the ring's inner edge minus circleSpace, e.g. 47 - 3 - 0 = 44.
            canvas.drawCircle(centre, getHeight() / 2f, radius - roundWidth / 2 - circleSpace, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centre, getHeight() / 2f, radius, paint);

        // Multiplying in long keeps large progress from overflowing, and max 0 gives 0 instead of
        // a division by zero. Example: 37 of 200 gives 18 percent and a sweep of 66.6 degrees.
        int percent = max == 0 ? 0 : (int) (progress * 100L / max);
        float sweep = max == 0 ? 0 : 360f * progress / max;
        paint.setColor(roundProgressColor);
        if (style == FILL) {
            // The pie fills the disc inside the ring.
            float inner = radius - roundWidth / 2 - circleSpace;
            oval.set(centre - inner, getHeight() / 2f - inner, centre + inner, getHeight() / 2f + inner);
            paint.setStyle(Paint.Style.FILL);
            if (progress != 0) {
                // Starts at 12 o'clock (-90) and sweeps clockwise. No pie is drawn at 0.
                canvas.drawArc(oval, -90, sweep, true, paint);
            }
        } else {
            oval.set(centre - radius, getHeight() / 2f - radius, centre + radius, getHeight() / 2f + radius);
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        // At 0 percent no text is drawn.
        if (textIsDisplayable && percent != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = percent + "%";
            float textWidth = paint.measureText(text);
            // Shifting the baseline down by half the text size, less half the descent, roughly
            // centres the digits vertically.
            canvas.drawText(text, centre - textWidth / 2, getHeight() / 2f + textSize / 2 - paint.descent() / 2, paint);
        }
    }
}
