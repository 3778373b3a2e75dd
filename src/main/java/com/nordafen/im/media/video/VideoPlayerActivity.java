/*
 * Plays a single video passed in as a serialized item in the intent, with a header showing its
 * name and a bottom bar for sending it. onCreate reads the item, builds the header and bottom bar
 * and, when an item exists, hands the player widget to a VideoPlayerTask through TaskRunner. A
 * wake lock taken on resume and dropped on pause keeps the screen on while the activity is in
 * front. Videos at or above a duration threshold show a styled tip in place of the send button.
 * onStop releases the widget and then calls playVideo again with the same item.
 */
package com.nordafen.im.media.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nordafen.im.AppContext;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.LogUtil;
import com.nordafen.im.R;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.VideoItem;
import com.nordafen.im.VideoPickClickListener;
import com.nordafen.im.VideoPlayerBackClickListener;
import com.nordafen.im.VideoPlayerTask;

public class VideoPlayerActivity extends BaseActivity {

	/**
	 * Stays null when the intent extra is missing or empty, in which case no player is set up.
	 */
	private VideoItem videoItem;
	private PowerManager.WakeLock wakeLock;

	//UI
	private View headerView;
	private View backButton;
	private TextView pathView;
	private View bottomView;
	private View checkView;
	private TextView sendView;
	private TextView tipView;
	private VideoPlayerWidget playerWidget;
	/**
	 * Each click listener is given this activity when the field is initialised.
	 */
	private View.OnClickListener headerClickListener = new VideoPlayerBackClickListener(this);
	private View.OnClickListener bottomClickListener = new VideoPickClickListener(this);

	// Accessors used by the task and click listener classes.
	public static VideoPlayerWidget getPlayerWidget(VideoPlayerActivity activity) { return activity.playerWidget; }
	public static VideoItem getVideoItem(VideoPlayerActivity activity) { return activity.videoItem; }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags are set before the content view is inflated.
		setWindowFlags();
		setContentView(R.layout.album_video_play);
		loadVideoItem();
		initHeader();
		initBottom();
		// Without an item the name stays blank and initPlayer never runs, so playerWidget stays
		// null.
		if(videoItem != null) {
			pathView.setText(videoItem.getName());
			initPlayer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
	}

	@Override
	protected void onPause() {
		releaseWakeLock();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The null check is needed because playerWidget is only assigned in initPlayer.
		if (null != playerWidget) {
			playerWidget.release();
			playerWidget.playVideo(this, videoItem);
		}
	}

	private void setWindowFlags() {
		// FLAG_HARDWARE_ACCELERATED only exists from API level 11 on.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	private void acquireWakeLock() {
		// Releasing first also nulls the field, so each resume builds a new lock below.
		releaseWakeLock();

		if(wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			// A full wake lock keeps the screen and keyboard lit, the wakeup flag turns the screen
			// on when acquired, and ON_AFTER_RELEASE keeps it lit briefly after release; the class
			// name is used as the lock tag.
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, this.getClass().getSimpleName());
		}

		if (wakeLock != null) {
			// The isHeld test keeps the lock from being acquired twice.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		// Cleared whether or not it was held, so the next acquire starts from a new lock.
		wakeLock = null;
	}

	private void loadVideoItem() {
		Intent intent = getIntent();
		String item = intent.getStringExtra("preview_content_current_item");
		if(!TextUtils.isEmpty(item)) {
			// The cast assumes the serialized string holds a VideoItem.
			videoItem = (VideoItem)AppContext.deserialize(item);
		}

		if(videoItem == null) {

		}
	}

	private void initHeader() {
		headerView = findViewById(R.id.photo_header);
		pathView = (TextView) headerView.findViewById(R.id.photo_path);
		backButton = headerView.findViewById(R.id.back_button);
		backButton.setOnClickListener(headerClickListener);
		checkView = headerView.findViewById(R.id.check_view);
		checkView.setOnClickListener(headerClickListener);
		// The check view is hidden for video but still keeps its click listener.
		checkView.setVisibility(View.GONE);
	}

	private void initBottom() {
		bottomView = findViewById(R.id.bottom_view);
		bottomView.setOnClickListener(bottomClickListener);
		sendView = (TextView) findViewById(R.id.send);
		tipView = (TextView) findViewById(R.id.tip);

		if(videoItem != null) {
			LogUtil.d("VideoPlayerActivity","video duration:"+videoItem.getDuration());
		}
		// At a duration of 300000 or more the send button is replaced by the tip; a null item
		// keeps the normal send button.
		if(videoItem != null && videoItem.getDuration() >= 300000L) {
			sendView.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);

			SpannableString tip = new SpannableString(getResources().getString(R.string.album_video_long_title));
			// Title: white at 17 density-independent pixels (the true flag selects dip units).
			tip.setSpan(new ForegroundColorSpan(Color.WHITE), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tip.setSpan(new AbsoluteSizeSpan(17, true), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString description = new SpannableString(getResources().getString(R.string.album_video_long_content));
			// Description: translucent white at 14 dip, so it reads as secondary to the title.
			description.setSpan(new ForegroundColorSpan(0xb2ffffff), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			description.setSpan(new AbsoluteSizeSpan(14, true), 0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Both spans are appended into one TextView, separated by a line break.
			tipView.append(tip);
			tipView.append("\n");
			tipView.append(description);
		}
	}


	private void initPlayer() {
		playerWidget = (VideoPlayerWidget) findViewById(R.id.video_player);
		// Player start is handed to VideoPlayerTask, which reaches the widget and item through the
		// static accessors.
		TaskRunner.execute(new VideoPlayerTask(this));
	}
}
