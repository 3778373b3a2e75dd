/*
 * Drives an audio recording's countdown: each tick turns the recorder's peak amplitude into
 * decibels for the visualizer and, once 10 or fewer seconds remain, shows them; on finish the
 * recording is stopped.
 */
package com.nordafen.im;

import android.os.CountDownTimer;
import android.view.View;

import com.nordafen.im.chat.widget.AudioRecordWidget;

public class RecordCountDownTimer extends CountDownTimer {

    final AudioRecordWidget widget;


    public RecordCountDownTimer(AudioRecordWidget widget, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.widget = widget;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Truncates to whole seconds, e.g. 9800 ms left shows 9.
        int alertTime = (int) (millisUntilFinished / 1000F);

        double ratio = AudioRecorderManager.getInstance().getMaxAmplitude();

        int db;

        if (ratio > 1) {
            // 20*log10 turns amplitude into decibels, e.g. 1000 gives 60; any result at or below
            // baseDb animates at 55.
            db = (int) (20 * Math.log10(ratio));
        } else {
            db = 0;
        }

        int baseDb = 55;

        if (db > baseDb) {
            AudioRecordWidget.getVisualizer(widget).startAnimating(db);
        } else {
            AudioRecordWidget.getVisualizer(widget).startAnimating(baseDb);
        }

        if (alertTime <= 10) {
            AudioRecordWidget.getCountDownText(widget).setText(""+alertTime);
            if (AudioRecordWidget.getCountDownText(widget).getVisibility() != View.VISIBLE) {
                AudioRecordWidget.getCountDownText(widget).setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onFinish() {
        widget.stopRecord();
    }
}
