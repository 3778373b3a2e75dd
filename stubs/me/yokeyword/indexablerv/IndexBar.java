// Stand-in for the index bar of the IndexableRecyclerView library (me.yokeyword.indexablerv), which
// is not served: the column of section letters at the side of an IndexableLayout; touching a letter
// reports it.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the letters given to setIndexes in one column, one line of 1.5 times the text size each,
 * and maps a touch's height to a letter, which it highlights and reports to its listener. Here the
 * text size and colours are fixed, while the library's index bar takes them from IndexableLayout's
 * XML attributes.
 */
class IndexBar extends View {
    private static final int TEXT_COLOR = 0xFF969696;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;

    interface OnIndexTouchListener {
        void onIndexTouched(int index);

        void onTouchEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private List<String> indexes = new ArrayList<>();
    private int selected = -1;
    private OnIndexTouchListener listener;

    IndexBar(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        lineHeight = textSize * 1.5f;
        int padding = (int) (textSize / 2);
        setPadding(padding, padding, padding, padding);
    }

    void setOnIndexTouchListener(OnIndexTouchListener listener) {
        this.listener = listener;
    }

    void setIndexes(List<String> indexes) {
        this.indexes = indexes;
        selected = -1;
        requestLayout();
        invalidate();
    }

    void setSelection(int index) {
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.getTextSize() + getPaddingLeft() + getPaddingRight();
        int height = (int) (lineHeight * indexes.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // Baseline of each letter, centred in its line.
        float offset = (lineHeight - paint.descent() - paint.ascent()) / 2;
        for (int i = 0; i < indexes.size(); i++) {
            paint.setColor(i == selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            canvas.drawText(indexes.get(i), x, getPaddingTop() + lineHeight * i + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / lineHeight);
                index = Math.max(0, Math.min(indexes.size() - 1, index));
                // A new touch always reports its letter, a move only when it reaches another one.
                if (event.getAction() == MotionEvent.ACTION_DOWN || index != selected) {
                    setSelection(index);
                    if (listener != null) {
                        listener.onIndexTouched(index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
