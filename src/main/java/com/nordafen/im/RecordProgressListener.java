/*
 * Feeds an integer animator's value into the record button's progress wheel and, for values of
 * five or less, reports them to the button's state listener as countdown ticks.
 */
package com.nordafen.im;

import android.animation.ValueAnimator;

import com.nordafen.im.snap.record.RecordButton;

public class RecordProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final RecordButton button;

    public RecordProgressListener(RecordButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires an integer-valued animator; a float animator would throw
        // ClassCastException here.
        int value = (Integer) animation.getAnimatedValue();
        RecordButton.getProgressWheel(button).setInstantProgress(value);
        if (value <= 5 && RecordButton.getUiInterface(button) != null) {
            // Values from 5 down through 0 and below all pass this check; ToolbarRecordListener
            // shows only 1 to 5.
            RecordButton.getUiInterface(button).onCountdownTick(value);
        }
    }
}
