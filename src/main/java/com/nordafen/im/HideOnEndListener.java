/*
 * Animator listener that sets its view INVISIBLE on end and on cancel, so an interrupted slide-out
 * still leaves the view hidden.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideOnEndListener extends AnimatorListenerAdapter {
	final View view;

	HideOnEndListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		view.setVisibility(View.INVISIBLE);
	}

}
