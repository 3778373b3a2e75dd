/*
 * Animator listener that sets its view VISIBLE when the animation starts, so a slide-in on a
 * hidden view can be seen. AnimationUtils.slideIn attaches it.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ShowOnStartListener extends AnimatorListenerAdapter {
	final View view;

	ShowOnStartListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		view.setVisibility(View.VISIBLE);
	}

}
