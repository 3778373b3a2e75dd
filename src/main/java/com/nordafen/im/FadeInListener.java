/*
 * Animator listener that sets its view VISIBLE when the animation starts, so a fade from alpha 0
 * on a hidden view becomes visible. AnimationUtils.fadeIn attaches it.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class FadeInListener extends AnimatorListenerAdapter {
	final View view;

	FadeInListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setVisibility(View.VISIBLE);
	}

}
