/*
 * Draws a ring of rimPaint with an arc of barPaint over it inside circleBounds, which
 * onSizeChanged computes from the view size, padding and the widest stroke. onDraw takes one of
 * two paths: a fixed arc sized from progress, or, while spinning, an arc whose start advances with
 * elapsed time and whose length pulses. While spinning, the progress field holds the arc's start
 * angle as a fraction of a turn. onSaveInstanceState and onRestoreInstanceState carry both
 * progress and spinning through WheelSavedState.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.nordafen.im.R;
import com.nordafen.im.WheelSavedStateCreator;

/**
 * Material-style progress wheel (the camera's record button ring): a rim circle with a bar arc
 * over it. Determinate, the bar covers progress (0..1) of the circle, set at once with
 * setInstantProgress; with progressIndeterminate the bar spins at spinSpeed (turns a second),
 * growing and shrinking once every barSpinCycleTime ms. Read from the WheelProgress attributes.
 */
public class ProgressWheel extends View {
    /**
     * Arc lengths in degrees used while spinning; the pulse moves between these two values.
     */
    private static final float MIN_BAR_LENGTH = 16f;
    private static final float MAX_BAR_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private int circleRadius;
    private boolean fillRadius;
    private int barWidth;
    private int rimWidth;
    private int barColor;
    private int rimColor;
    private float spinSpeed;
    private int barSpinCycleTime;
    private boolean linearProgress;

    private boolean spinning;
    private float progress = 0f;
    /**
     * Uptime of the last spinning frame, so each frame advances the arc by the time since the
     * previous one.
     */
    private long lastTimeAnimated;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelProgress);
        circleRadius = a.getDimensionPixelSize(R.styleable.WheelProgress_circleRadius, (int) (28 * density));
        fillRadius = a.getBoolean(R.styleable.WheelProgress_fillRadius, false);
        barWidth = a.getDimensionPixelSize(R.styleable.WheelProgress_barWidth, (int) (4 * density));
        rimWidth = a.getDimensionPixelSize(R.styleable.WheelProgress_rimWidth, (int) (4 * density));
        spinSpeed = a.getFloat(R.styleable.WheelProgress_spinSpeed, 0.75f);
        barSpinCycleTime = a.getInt(R.styleable.WheelProgress_barSpinCycleTime, 460);
        barColor = a.getColor(R.styleable.WheelProgress_barColor, 0xAA000000);
        // Alpha is zero, so the rim is invisible unless a rimColor attribute is set.
        rimColor = a.getColor(R.styleable.WheelProgress_rimColor, 0x00FFFFFF);
        linearProgress = a.getBoolean(R.styleable.WheelProgress_linearProgress, false);
        spinning = a.getBoolean(R.styleable.WheelProgress_progressIndeterminate, false);
        a.recycle();

        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        // Starts the clock here so the first spinning frame does not add the whole uptime to the
        // angle.
        lastTimeAnimated = SystemClock.uptimeMillis();
    }

    /**
     * Shows progress (0..1, 1 a full circle) at once, without animating to it; ends spinning.
     */
    public void setInstantProgress(float progress) {
        spinning = false;
        // Clamped to 0..1, so 1.3 draws a full circle and -0.2 draws nothing.
        this.progress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = w - getPaddingRight();
        int bottom = h - getPaddingBottom();
        // fillRadius fills the view; otherwise a circle of circleRadius (at most the view's
        // size), centred. The stroke stays inside.
        int diameter = Math.min(right - left, bottom - top);
        if (!fillRadius) {
            // Example: a 200x100 view with no padding and circleRadius 84 gives min(200, 100) =
            // 100, then min(100, 168) = 100.
            diameter = Math.min(diameter, circleRadius * 2);
        }
        float x = left + (right - left - diameter) / 2f;
        float y = top + (bottom - top - diameter) / 2f;
        // Continuing the example with 12 px strokes: x = 50, y = 0, half = 6, so the bounds are
        // (56, 6, 144, 94) and the stroke's outer edge touches the view's edge.
        float half = Math.max(barWidth, rimWidth) / 2f;
        circleBounds.set(x + half, y + half, x + diameter - half, y + diameter - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360-degree sweep draws the full rim circle.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - lastTimeAnimated;
            lastTimeAnimated = now;
            // The advance is measured in turns per second: with spinSpeed 0.75 and 16 ms since the
            // last frame, the start moves 0.75 × 360 × 16 / 1000 = 4.32 degrees.
            float start = (progress * 360f + elapsed * spinSpeed * 360f / 1000f) % 360f;
            progress = start / 360f;
            // The bar grows to MAX_BAR_LENGTH and back once per barSpinCycleTime.
            double cycle = (now % (2L * barSpinCycleTime)) / (double) barSpinCycleTime;
            // cycle runs from 0 to 2; at 0 the cosine is -1, giving grow 0 (16°), and at 1 it is
            // 1, giving grow 1 (270°). With the default 460 this means 16° at 0 ms, 270° at 460
            // ms, and 16° again at 920 ms.
            float grow = (float) ((Math.cos((cycle + 1) * Math.PI) + 1) / 2);
            float length = MIN_BAR_LENGTH + grow * (MAX_BAR_LENGTH - MIN_BAR_LENGTH);
            // Subtracting 90 moves the start from Canvas's 3 o'clock zero to 12 o'clock.
            canvas.drawArc(circleBounds, start - 90, length, false, barPaint);
            // Requesting the next frame from within onDraw keeps the spin going until spinning is
            // cleared.
            invalidate();
        } else {
            float sweep = progress * 360f;
            if (!linearProgress) {
                // Eased, so the bar moves fast in the middle and slowly at both ends.
                sweep = (float) (1.0f - Math.pow(1.0f - progress, 4.0f)) * 360f;
            }
            canvas.drawArc(circleBounds, -90, sweep, false, barPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        WheelSavedState state = new WheelSavedState(super.onSaveInstanceState());
        state.progress = progress;
        state.spinning = spinning;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this view did not save goes to View unchanged.
        if (!(state instanceof WheelSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        WheelSavedState saved = (WheelSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        progress = saved.progress;
        spinning = saved.spinning;
        // Resets the clock so a resumed spin does not jump by the time spent while the view was
        // saved.
        lastTimeAnimated = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * The wheel's progress and spinning across a configuration change.
     */
    public static class WheelSavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new WheelSavedStateCreator();

        float progress;
        boolean spinning;

        WheelSavedState(Parcelable superState) {
            super(superState);
        }

        public WheelSavedState(Parcel in) {
            super(in);
            progress = in.readFloat();
            // The fields are read in the same order writeToParcel writes them, and the boolean
            // travels as a byte.
            spinning = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(progress);
            out.writeByte((byte) (spinning ? 1 : 0));
        }
    }
}
