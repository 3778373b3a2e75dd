/*
 * Records a voice clip while the user holds a control, showing a live count-down and an animated
 * visualizer. startRecord builds a timestamped file path under the audio directory, asks the
 * recorder manager to start, and then starts a 60-second timer that ticks every 100 ms. The two
 * hint methods toggle cancelPending. When stopRecord runs, that flag decides whether the clip is
 * reported with its duration or cancelled and deleted, while cancelRecord always deletes it. The
 * timer reaches the visualizer and the count-down text through the static accessors.
 */
package com.nordafen.im.chat.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordafen.im.AdResult;
import com.nordafen.im.AppContext;
import com.nordafen.im.AppLogger;
import com.nordafen.im.AudioRecorderManager;
import com.nordafen.im.FileStores;
import com.nordafen.im.R;
import com.nordafen.im.RecordCountDownTimer;

import java.io.File;

public class AudioRecordWidget extends RelativeLayout {
	public interface RecordListener {
		void onRecordStart();
		void onRecordStop(String recordPath, int duration);
		void onRecordCancel();
		void onRecordError();
	}

	/**
	 * The cap is 60 * 1000 = 60000 ms, the total length handed to the count-down timer.
	 */
	private static final int AUDIO_RECORD_LIMIT = 60 * 1000;

	private TextView countDownText;
	private VisualizerView visualizer;
	private TextView touchAlertText;

	private RecordListener recordListener;
	private String recordPath;
	private boolean recording = false;
	private boolean cancelPending = false;
	/**
	 * -1 means no recording is in progress. It is reset on every stop, cancel or failed start.
	 */
	private long recordStartTime = -1;

	/**
	 * Runs for AUDIO_RECORD_LIMIT with a 100 ms tick and is bound to this widget, so it can update
	 * the child views.
	 */
	private CountDownTimer countDownTimer = new RecordCountDownTimer(this, AUDIO_RECORD_LIMIT, 100);

	// Accessors used by the count down timer.
	public static VisualizerView getVisualizer(AudioRecordWidget widget) {
		return widget.visualizer;
	}

	public static TextView getCountDownText(AudioRecordWidget widget) {
		return widget.countDownText;
	}

	public AudioRecordWidget(Context context) {
		super(context);
		initViews();
	}

	public AudioRecordWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AudioRecordWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	/**
	 * Restoring the slide hint also clears cancelPending, so the next stop keeps the clip unless
	 * the cancel hint is shown again.
	 */
	public void reset() {
		visualizer.stopAnimating();
		countDownText.setVisibility(View.GONE);
		showSlideHint();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.chat_audio_record_widget, this);
		visualizer = (VisualizerView)findViewById(R.id.visualizer);
		countDownText = (TextView)findViewById(R.id.audio_count_down_text);
		touchAlertText = (TextView)findViewById(R.id.audio_touch_alert);
	}

	public void startRecord() {
		// The file name is the current time in milliseconds plus ".mp4".
		recordPath = FileStores.getAudiosDir() + File.separator + System.currentTimeMillis() + ".mp4";	// {dir}/xxxxxxx.mp4
		recordStartTime = System.currentTimeMillis();
		AppLogger.debug("UI.AudioRecordWidget", "startRecord ---> " + recordPath);
		// The recording flag takes the manager's result. On false, the timer is never started, and
		// only onRecordError fires.
		recording = AudioRecorderManager.getInstance().startRecord(recordPath, 0, 0);
		if (recording) {
			countDownTimer.start();
			if (recordListener != null) {
				recordListener.onRecordStart();
			}
		} else {
			if (recordListener != null) {
				recordListener.onRecordError();
			}
			recordStartTime = -1;
		}
	}

	public void showCancelHint() {
		touchAlertText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.red));
		touchAlertText.setText(AppContext.getInstance().getString(R.string.chat_audio_record_release_cancel));
		cancelPending = true;
	}

	public void showSlideHint() {
		touchAlertText.setTextColor(AppContext.getInstance().getResources().getColor(R.color.white));
		touchAlertText.setText(AppContext.getInstance().getString(R.string.chat_audio_record_slide_up_cancel));
		cancelPending = false;
	}

	public boolean isRecording() {
		return recording;
	}

	public void stopRecord() {
		AppLogger.debug("UI.AudioRecordWidget", "stopRecord");
		countDownTimer.cancel();
		AudioRecorderManager.getInstance().stopRecord();
		if (recordListener != null) {
			// The hint showing at release decides the outcome, so calling showCancelHint first
			// turns a stop into a cancel.
			if (!cancelPending) {
				// Duration is wall-clock milliseconds since startRecord; for example, a start at
				// 1000 and a stop at 4500 report 3500.
				int duration = (int)(System.currentTimeMillis() - recordStartTime);
				recordListener.onRecordStop(recordPath, duration);
			} else {
				recordListener.onRecordCancel();
				// Both branches sit inside the listener check, so with no listener the clip is
				// neither reported nor deleted.
				this.discardRecording();
			}
		}
		recordStartTime = -1;
		recording = false;
	}

	/**
	 * Unlike stopRecord, this deletes the file whether or not the cancel hint was shown, and
	 * whether or not a listener is set.
	 */
	public void cancelRecord() {
		countDownTimer.cancel();
		recordStartTime = -1;
		AudioRecorderManager.getInstance().stopRecord();
		if (recordListener != null) {
			recordListener.onRecordCancel();
		}
		recording = false;
		this.discardRecording();

	}

	private void discardRecording() {
		AdResult audioFile = AdResult.fromPath(recordPath);
		audioFile.delete();
	}
}
