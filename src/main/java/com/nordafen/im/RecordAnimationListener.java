/*
 * Drives the record button's progress. When the button's start animation begins, it launches a
 * 0-to-1 float animator lasting the button's maximum duration, and RecordUpdateListener turns each
 * frame into wheel progress and a stop at the end. When the start animation ends, it swaps the
 * plain image for the progress wheel and the center image.
 */
package com.nordafen.im;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;

import com.nordafen.im.snap.record.RecordButton;

public class RecordAnimationListener implements Animation.AnimationListener {
    final RecordButton button;

    public RecordAnimationListener(RecordButton button) {
        this.button = button;
    }

	@Override
	public void onAnimationStart(Animation animation) {
        new ValueAnimator();
        // The animator is stored on the button so RecordUpdateListener can reach the wheel and
        // stop through the same button.
        RecordButton.setAnimator(button, ValueAnimator.ofFloat(0, 1));
        RecordButton.getAnimator(button).setDuration(RecordButton.getMaxDuration(button));
        RecordButton.getAnimator(button).addUpdateListener(new RecordUpdateListener(this));
        RecordButton.getAnimator(button).start();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
        RecordButton.getNormalImage(button).setVisibility(View.GONE);
        RecordButton.getProgressWheel(button).setVisibility(View.VISIBLE);
        RecordButton.getCenterImage(button).setVisibility(View.VISIBLE);
	}
}
