/*
 * Draws the record control, which is a normal image, a center image and a progress wheel inflated
 * into this frame and sized for a normal or a large layout. startRecording starts a value animator
 * that counts from maxDuration in seconds down to zero over maxDuration milliseconds. It also
 * starts a 200 ms scale-up of the normal image. Both use listeners in com.nordafen.im that reach
 * the button's views and state through the static accessors at the end. State changes are reported
 * to an optional RecordStateListener.
 */
package com.nordafen.im.snap.record;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordafen.im.R;
import com.nordafen.im.RecordAnimationListener;
import com.nordafen.im.RecordProgressListener;
import com.nordafen.im.RecordStateListener;
import com.nordafen.im.widget.ProgressWheel;

public class RecordButton extends FrameLayout {
    private ImageView normalImage;
    private ImageView centerImage;
    private ProgressWheel progressWheel;
    private ValueAnimator animator;
    private RecordStateListener uiInterface;
    /**
     * In milliseconds. The default is 60 000, and setMaxDuration can change it before
     * startRecording reads it.
     */
    private long maxDuration;

    public RecordButton(Context context) {
        super(context);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.record_button_view, this, true);
        progressWheel = (ProgressWheel) findViewById(R.id.record_progress);
        centerImage = (ImageView) findViewById(R.id.progress_center);
        normalImage = (ImageView) findViewById(R.id.record_normal);
        // Default limit of one minute; ToolbarFragment sets 30 000 instead.
        maxDuration = 60 * 1000L;
    }

    public void setRecordUIInterface(RecordStateListener recordUiInterface) {
        this.uiInterface = recordUiInterface;
    }

    public void startRecording() {
        ValueAnimator animator = new ValueAnimator();
        // Counts whole seconds down. For example, the toolbar's 30 000 ms limit gives values from
        // 30 to 0 spread over 30 seconds.
        animator = ValueAnimator.ofInt((int)(maxDuration/1000),0);
        animator.setDuration(maxDuration);
        animator.addUpdateListener(new RecordProgressListener(this));
        animator.start();


        // Scales the normal image up by 1.428 on both axes, pivoting on its own center (0.5, 0.5
        // relative to itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation( 1f, 1.428f, 1f, 1.428f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setAnimationListener(new RecordAnimationListener(this));
        normalImage.startAnimation(scaleAnimation);
        // The listener is optional. Starting a recording reports onRecordReset to it.
        if (uiInterface != null) {
            uiInterface.onRecordReset();
        }
    }

    public void stopRecording() {
        // Only notifies the listener; the animators started in startRecording are not stopped
        // here.
        if (uiInterface != null)
            uiInterface.onRecordStop();
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Large mode uses the smaller set of dimension resources for all three views. ToolbarFragment
     * turns it on while a filter or theme panel is shown and off when the panel is hidden.
     */
    public void setLargeMode(boolean large) {
        if (large) {
            setViewWH(progressWheel, getResources().getDimensionPixelSize(R.dimen.common_65));
            setViewWH(centerImage, getResources().getDimensionPixelSize(R.dimen.common_40));
            setViewWH(normalImage, getResources().getDimensionPixelSize(R.dimen.common_45));
        } else {
            setViewWH(progressWheel, getResources().getDimensionPixelSize(R.dimen.common_100));
            setViewWH(centerImage, getResources().getDimensionPixelSize(R.dimen.common_60));
            setViewWH(normalImage, getResources().getDimensionPixelSize(R.dimen.common_70));
        }
        invalidate();
    }

    private void setViewWH(View v, int d) {
        // Replaces the child's layout params with a centered square of side d pixels. Any margins
        // from the XML params are lost.
        v.setLayoutParams(new LayoutParams(d, d, Gravity.CENTER));
    }

    // Accessors for the animation listeners in com.nordafen.im.

    public static ProgressWheel getProgressWheel(RecordButton button) {
        return button.progressWheel;
    }

    public static ImageView getNormalImage(RecordButton button) {
        return button.normalImage;
    }

    public static ImageView getCenterImage(RecordButton button) {
        return button.centerImage;
    }

    public static RecordStateListener getUiInterface(RecordButton button) {
        return button.uiInterface;
    }

    public static ValueAnimator getAnimator(RecordButton button) {
        return button.animator;
    }

    public static void setAnimator(RecordButton button, ValueAnimator animator) {
        button.animator = animator;
    }

    /**
     * In milliseconds, as set by setMaxDuration or the 60 000 default.
     */
    public static long getMaxDuration(RecordButton button) {
        return button.maxDuration;
    }
}
