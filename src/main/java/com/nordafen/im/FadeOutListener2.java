/*
 * Animator listener that sets its view INVISIBLE when the animation ends; a cancel leaves the
 * visibility as it was. AnimationUtils.fadeOut attaches it.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeOutListener2 extends AnimatorListenerAdapter {
	final View view;

	FadeOutListener2(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.INVISIBLE);
	}

}
