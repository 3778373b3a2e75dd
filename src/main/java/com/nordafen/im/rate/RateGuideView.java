/*
 * Shows a rate guide overlay that a RateGuideManager attaches and detaches, plays a hand animation
 * when the overlay appears, and hides it when the overlay itself is tapped. The shown flag pairs
 * each successful attach with one detach, so repeated show or hide calls do nothing. showDelayed
 * posts a RateGuideTask to run after the given delay.
 */
package com.nordafen.im.rate;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nordafen.im.R;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.RateGuideManager;
import com.nordafen.im.RateGuideTask;
import com.nordafen.im.RateGuideAnimListener;

public class RateGuideView extends FrameLayout implements View.OnClickListener {
    private RateGuideManager guideManager;
    private boolean shown = false;

    public RateGuideView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.external_gp_rate_guide_layout, this);
        guideManager = new RateGuideManager(context.getApplicationContext());
        setOnClickListener(this);
    }

    public void show() {
        // The flag is set only when attach reports success, so a failed attach allows a later
        // retry.
        if (!shown && guideManager != null && guideManager.attach(this)) {
            shown = true;
            animateHand(findViewById(R.id.guide_hand_view));
        }
    }

    public void showDelayed(long delay) {
        TaskRunner.postDelayed(new RateGuideTask(this), 0L, delay);
    }

    public void hide() {
        if (shown && guideManager != null && guideManager.detach(this)) {
            shown = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            hide();
        }
    }

    private void animateHand(View handView) {
        if (handView != null) {
            // The hand rises by the common_150 dimension and then falls back to its start.
            float du = getContext().getResources().getDimension(R.dimen.common_150);
            // animate hand
            ObjectAnimator upAnim = ObjectAnimator.ofFloat(handView, "translationY", 0, -du);
            // Rising takes 600 ms with acceleration; falling takes 400 ms with deceleration.
            upAnim.setInterpolator(new AccelerateInterpolator());
            upAnim.setDuration(600L);

            ObjectAnimator downAnim = ObjectAnimator.ofFloat(handView, "translationY", -du, 0);
            downAnim.setInterpolator(new DecelerateInterpolator());
            downAnim.setDuration(400L);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playSequentially(upAnim, downAnim);
            AnimatorSet animatorSet2 = new AnimatorSet();
            animatorSet2.playSequentially(upAnim, downAnim);
            AnimatorSet animatorSet3 = new AnimatorSet();
            // The outer set runs the first pair and then the second, and the listener sits on the
            // outer set, so it hears about the whole sequence rather than one leg of it.
            animatorSet3.playSequentially(animatorSet1, animatorSet2);
            animatorSet3.addListener(new RateGuideAnimListener(this));
            animatorSet3.start();
        }
    }
}
