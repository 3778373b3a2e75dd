/*
 * A FrameLayout that inflates a mask layout and shows or hides its progress_view child on demand,
 * tracking that state in one flag. While the flag is set, the view swallows every touch event so
 * nothing inside it reacts.
 */
package com.nordafen.im.me.account.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nordafen.im.R;

public class ProgressView extends FrameLayout {

    /**
     * Mirrors whether progress_view was last made visible; it stays false until setShowing or
     * setShowingWithColor is called.
     */
    private boolean shown;

    public ProgressView(Context context) {
        super(context);
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true reports each event as consumed without calling super, so children get no
        // touches while shown; when hidden, normal dispatch runs.
        return (shown) || super.dispatchTouchEvent(ev);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_mask_progress, this, true);
    }

    public boolean isShowing() {
        return shown;
    }

    public void setShowing(boolean shown) {
        this.shown = shown;
        findViewById(R.id.progress_view).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * The colour (a colour resource) is applied even when hiding, so it stays on the mask for the
     * next time it is shown.
     */
    public void setShowingWithColor(boolean shown, int color) {
        this.shown = shown;
        findViewById(R.id.progress_view).setVisibility(shown ? View.VISIBLE : View.GONE);
        // getColor resolves the resource id to a colour value before it is applied as the mask
        // background.
        findViewById(R.id.progress_view).setBackgroundColor(getResources().getColor(color));
    }
}
