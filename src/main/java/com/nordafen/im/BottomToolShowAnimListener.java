/*
 * Animator listener that reports true to the bottom tool view's animation listener when the
 * animation it is attached to starts.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.nordafen.im.snap.filter.CommonBottomToolView;

public class BottomToolShowAnimListener extends AnimatorListenerAdapter {
    final CommonBottomToolView view;

    public BottomToolShowAnimListener(CommonBottomToolView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The view's listener is optional, so nothing is reported while it is null.
        if (view.animationListener != null) {
            view.animationListener.onAnimationStateChanged(true);
        }
    }
}
