/*
 * Each face carries its 1-based position as its view tag, and a tap turns that tag into the
 * rating. The face images are then redrawn from the two drawable tables, and the listener is told
 * last, so it sees the images already updated.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordafen.im.R;

/**
 * The rate dialog's bar of five faces (layout widget_grade_layout): tapping the n-th face sets the
 * rating to n, showing faces 1..n lit and the rest as outlines, and tells the listener.
 */
public class EmotionRatingBar extends LinearLayout implements View.OnClickListener {
    /**
     * Both tables need one entry per face, in the same order. The face count comes from STAR_ON,
     * so the layout row must hold at least that many ImageViews.
     */
    private static final int[] STAR_ON = {R.drawable.rate_star_1, R.drawable.rate_star_2,
            R.drawable.rate_star_3, R.drawable.rate_star_4, R.drawable.rate_star_5};
    private static final int[] STAR_OFF = {R.drawable.rate_star_bg_1, R.drawable.rate_star_bg_2,
            R.drawable.rate_star_bg_3, R.drawable.rate_star_bg_4, R.drawable.rate_star_bg_5};

    public interface RatingListener {
        void onRatingChanged(EmotionRatingBar ratingBar, int rating);
    }

    private ImageView[] stars;
    private int rating = 0;
    private RatingListener listener;

    public EmotionRatingBar(Context context) {
        super(context);
        init(context);
    }

    public EmotionRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, R.layout.widget_grade_layout, this);
        // The layout's root holds the faces in order.
        LinearLayout row = (LinearLayout) getChildAt(0);
        stars = new ImageView[STAR_ON.length];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = (ImageView) row.getChildAt(i);
            // Index 0 gets tag 1, so a tap on the third face gives rating 3.
            stars[i].setTag(i + 1);
            stars[i].setOnClickListener(this);
        }
        showRating();
    }

    public void setOnRatingBarChangeListener(RatingListener listener) {
        this.listener = listener;
    }

    public int getNumStars() {
        return stars.length;
    }

    @Override
    public void onClick(View v) {
        // Tapping the lit face again keeps the same rating. A tap never brings the rating back to
        // 0.
        rating = (Integer) v.getTag();
        showRating();
        if (listener != null) {
            listener.onRatingChanged(this, rating);
        }
    }

    private void showRating() {
        for (int i = 0; i < stars.length; i++) {
            // With rating 3, indices 0 to 2 are lit and 3 to 4 show outlines. With rating 0, every
            // face shows its outline.
            stars[i].setImageResource(i < rating ? STAR_ON[i] : STAR_OFF[i]);
        }
    }
}
