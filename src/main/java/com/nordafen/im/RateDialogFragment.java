/*
 * Base for a rating dialog with a star bar, a message, and OK and cancel buttons; subclasses
 * decide what confirming and cancelling do. The view starts in the unrated state set by showRated.
 * RatingChangeListener then switches between that state and showRatingActions as the rating
 * changes. The click listeners and the rating listener are made once per fragment and read and
 * write its package-visible fields.
 */
package com.nordafen.im;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.widget.EmotionRatingBar;

public abstract class RateDialogFragment extends BaseDialogFragment {
    EmotionRatingBar ratingBar;
    private TextView titleView;
    TextView messageView;
    TextView okButton;
    private TextView cancelButton;
    /**
     * Last rating reported by the bar; 0 means no star is chosen.
     */
    int rating = 0;

    /**
     * True only when the last rating equals the bar's star count. OkClickListener passes it to
     * onRateConfirmed.
     */
    boolean recommended;

    private EmotionRatingBar.RatingListener ratingListener = new RatingChangeListener(this);

    View.OnClickListener okClickListener = new OkClickListener(this);

    private View.OnClickListener cancelClickListener = new CancelClickListener(this);

    public abstract void onRateConfirmed(boolean positive);
    public abstract void onRateCancelled();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a translucent theme, so only the inflated layout shows.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    /**
     * Unrated look: cancel is hidden, and OK is disabled with the rate-us label as its text.
     */
    final void showRated() {
        cancelButton.setVisibility(View.GONE);
        okButton.setEnabled(false);
        okButton.setText(getResources().getString(R.string.widget_rate_rateus_ok));
    }

    final void showRatingActions() {
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setEnabled(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.widget_grade_dialog_fragment, container, false);
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.message);
        ratingBar = (EmotionRatingBar) rootView.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(ratingListener);

        okButton = (TextView) rootView.findViewById(R.id.quit_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.quit_cancel);
        // The OK button gets no listener here. RatingChangeListener attaches one once a rating
        // above zero is chosen.
        cancelButton.setOnClickListener(cancelClickListener);
        titleView.setText(getResources().getString(R.string.lock_rate_title));
        messageView.setText(getResources().getString(R.string.widget_rate_default_msg));
        showRated();
        return rootView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onRateCancelled();
    }
}
