/*
 * Turns the float progress of RecordAnimationListener's animator into the record button's progress
 * wheel and stops the button's recording when progress reaches 1, at the end of the maximum
 * duration.
 */
package com.nordafen.im;

import android.animation.ValueAnimator;

import com.nordafen.im.snap.record.RecordButton;

class RecordUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RecordAnimationListener animationListener;

    RecordUpdateListener(RecordAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast matches the ofFloat animator created in RecordAnimationListener.
        float value = (Float) animation.getAnimatedValue();
        RecordButton.getProgressWheel(animationListener.button).setInstantProgress(value);
        if (value >= 1) {
            animationListener.button.stopRecording();
        }
    }
}
