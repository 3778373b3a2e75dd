/*
 * Helpers that run property animations on a view and set its visibility around them. Slides move
 * translationY by the view's current height, and fades move alpha between 0 and 1. Each slide or
 * fade attaches its own visibility listener first, then any caller listener, and starts at once.
 * Spins are kept per view in a weak map, so stopAnimation can later cancel the one started for
 * that view.
 */
package com.nordafen.im;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.WeakHashMap;

public class AnimationUtils {
	/**
	 * Holds at most one spin animator per view. Weak keys let a collected view drop out of the map
	 * without a stopAnimation call.
	 */
	private static final WeakHashMap<View, ObjectAnimator> SPINNERS =
			new WeakHashMap<View, ObjectAnimator>();
	public static void slideIn(
			final View target,
			final AnimatorListenerAdapter listener) {
		// Starts one view-height below the resting place and ends at 0. With a height of 300 px it
		// moves from 300 to 0 over 200 ms.
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				target,
				"translationY",
				target.getHeight(),
				0);
		animator.setDuration(200);
		// The view is set VISIBLE at animation start, so a view that begins hidden can be slid in.
		animator.addListener(new ShowOnStartListener(target));
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public static void slideOut(
			final View target,
			final AnimatorListenerAdapter listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				target,
				"translationY",
				0,
				target.getHeight());
		animator.setDuration(200);
		// The view ends INVISIBLE on end or on cancel, so it keeps its layout space after sliding
		// away.
		animator.addListener(new HideOnEndListener(target));
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public static void fadeIn(
			final View target,
			final AnimatorListenerAdapter listener) {
		// Uses the same 200 ms as the slides.
		fadeIn(target, 200, listener);
	}

	public static void fadeIn(
			final View target,
			final int duration,
			final AnimatorListenerAdapter listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				target,
				"alpha",
				0,
				1);
		animator.setDuration(duration);
		animator.addListener(new FadeInListener(target));
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public static void fadeOut(
			final View target,
			final AnimatorListenerAdapter listener) {
		fadeOut(target, 200, listener);
	}

	public static void fadeOut(
			final View target,
			final int duration,
			final AnimatorListenerAdapter listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				target,
				"alpha",
				1,
				0);
		animator.setDuration(duration);
		// The view is set INVISIBLE only when the animation ends, not when it is cancelled.
		animator.addListener(new FadeOutListener2(target));
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	public static void spin(View target) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				target,
				"rotation",
				0,
				360).setDuration(1000);
		// One full turn per second, repeated until cancelled.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		// A null interpolator gives linear timing on ObjectAnimator, so the rotation keeps a
		// constant speed with no easing at each turn.
		animator.setInterpolator(null);
		// A second spin on the same view cancels the first, so two animators never drive the same
		// rotation.
		ObjectAnimator previous = SPINNERS.put(target, animator);
		if (previous != null) {
			previous.cancel();
		}
		animator.start();
	}

	/**
	 * clearAnimation stops only view animations; the spin animator is cancelled separately.
	 */
	public static void stopAnimation(View target) {
		ObjectAnimator spinner = SPINNERS.remove(target);
		if (spinner != null) {
			spinner.cancel();
		}
		target.clearAnimation();
	}

}
