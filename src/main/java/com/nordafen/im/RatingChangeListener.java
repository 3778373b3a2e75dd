/*
 * Updates the rate dialog as the star rating changes. A full rating sets recommended and shows the
 * rate-us text. Any rating from one up to below full shows the feedback text with recommended
 * false. Zero returns the dialog to its unrated state and removes the OK listener, so taps on OK
 * do nothing.
 */
package com.nordafen.im;

import com.nordafen.im.widget.EmotionRatingBar;

class RatingChangeListener implements EmotionRatingBar.RatingListener {

    final RateDialogFragment dialog;

    RatingChangeListener(RateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRatingChanged(EmotionRatingBar ratingBar, int rating) {
        dialog.rating = rating;
        if (rating > 0) {
            dialog.showRatingActions();
            String msg;
            String okTxt;
            // For example, with a bar of five stars a rating of 5 counts as a recommendation,
            // while 4 leads to feedback.
            if (rating == dialog.ratingBar.getNumStars()) {
                msg = dialog.getResources().getString(R.string.widget_rate_rateus_msg);
                okTxt = dialog.getResources().getString(R.string.widget_rate_rateus_ok);
                dialog.okButton.setEnabled(true);
                dialog.recommended = true;
            } else {
                msg = dialog.getResources().getString(R.string.widget_rate_feedback_msg);
                okTxt = dialog.getResources().getString(R.string.widget_rate_feedback_ok);
                dialog.okButton.setEnabled(true);
                dialog.recommended = false;
            }
            dialog.okButton.setText(okTxt);
            dialog.okButton.setOnClickListener(dialog.okClickListener);
            dialog.messageView.setText(msg);
        } else {
            dialog.showRated();
            dialog.messageView.setText(dialog.getContext().getResources().getString(R.string.widget_rate_default_msg));
            dialog.okButton.setEnabled(false);
            dialog.okButton.setOnClickListener(null);
        }
    }
}
