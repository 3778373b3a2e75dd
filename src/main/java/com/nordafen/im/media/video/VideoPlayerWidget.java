/*
 * Wraps a MediaPlayer drawn on a SurfaceView and keeps its own PlayerState, because MediaPlayer
 * does not expose one. playVideo resets the player, checks the file, sets the data source and
 * starts prepareAsync; the listener and task classes then read and change state, flags and
 * position through the static accessors. play() only starts when a source is set, the view is
 * ready and the state is PREPARED, PAUSED or COMPLETED. The surface callbacks attach and detach
 * the display, pause when the surface goes away and resume a PAUSED video when it comes back.
 * savedPosition carries the playback point across pauses and release; the player is built in the
 * constructor and on attach, and released on detach.
 */
package com.nordafen.im.media.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordafen.im.AdResult;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.BufferingListener;
import com.nordafen.im.CommonDialogFragment;
import com.nordafen.im.FileNameUtils;
import com.nordafen.im.FrameCaptureTask;
import com.nordafen.im.LogUtil;
import com.nordafen.im.PlayerClickListener;
import com.nordafen.im.PlayerCloseAction;
import com.nordafen.im.PlayerCompletionListener;
import com.nordafen.im.PlayerErrorListener;
import com.nordafen.im.PlayerPreparedListener2;
import com.nordafen.im.R;
import com.nordafen.im.ScreenUtils2;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.VideoInfoListener;
import com.nordafen.im.VideoItem;
import com.nordafen.im.VideoPlayerCallback;
import com.nordafen.im.VideoSizeListener;

import java.io.IOException;
import java.util.LinkedHashMap;

public class VideoPlayerWidget extends FrameLayout implements SurfaceHolder.Callback {

	//view
	private Context context;
	private View playView;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private ImageView playIcon;
	private ProgressBar progressBar;
	//data
	private MediaPlayer mediaPlayer;
	/**
	 * Mirrors the MediaPlayer lifecycle; changed here and by the listener classes through
	 * setState.
	 */
	private PlayerState state = PlayerState.IDLE;
	/**
	 * Set by playVideo; used to finish the screen and to show the error dialog.
	 */
	private BaseActivity host;

	private float screenWidth;
	private float screenHeight;
	private int videoWidth;
	private int videoHeight;

	/**
	 * Playback position in milliseconds that play() seeks to; 0 means start from the beginning.
	 */
	private int savedPosition;

	private VideoItem videoItem;

	/**
	 * Shown as the surface background while the video is not running; play() clears it.
	 */
	private Drawable coverDrawable;

	private boolean surfaceReady = false;
	/**
	 * Set true in initView and false in release; play() refuses to start while it is false.
	 */
	private boolean viewReady = false;
	/**
	 * Reset to false whenever a player is created or a new video is loaded; play() needs it set to
	 * true through setSourceSet.
	 */
	private boolean sourceSet;
	private boolean firstPlay = true;

	public static enum PlayerState {
		IDLE, STARTED, PAUSED, COMPLETED, PREPARED, PREPARING, STOPPED, INITIALED;
	}

	private View.OnClickListener playClickListener = new PlayerClickListener(this);

	private MediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener2(this);
	private MediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(this);
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingListener(this);
	private MediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(this);
	private MediaPlayer.OnInfoListener infoListener = new VideoInfoListener(this);

	// Accessors used by the player listener and task classes.
	public static MediaPlayer getMediaPlayer(VideoPlayerWidget w) { return w.mediaPlayer; }
	public static BaseActivity getHost(VideoPlayerWidget w) { return w.host; }
	public static VideoItem getVideoItem(VideoPlayerWidget w) { return w.videoItem; }
	public static String getVideoPath(VideoPlayerWidget w, VideoItem item) { return w.getVideoPath(item); }
	public static SurfaceView getSurfaceView(VideoPlayerWidget w) { return w.surfaceView; }
	public static ImageView getPlayIcon(VideoPlayerWidget w) { return w.playIcon; }
	public static ProgressBar getProgressBar(VideoPlayerWidget w) { return w.progressBar; }
	public static PlayerState getState(VideoPlayerWidget w) { return w.state; }
	public static void setState(VideoPlayerWidget w, PlayerState state) { w.state = state; }
	public static int getSavedPosition(VideoPlayerWidget w) { return w.savedPosition; }
	public static void setSavedPosition(VideoPlayerWidget w, int position) { w.savedPosition = position; }
	public static boolean isSurfaceReady(VideoPlayerWidget w) { return w.surfaceReady; }
	public static void setSurfaceReady(VideoPlayerWidget w, boolean ready) { w.surfaceReady = ready; }
	public static boolean isViewReady(VideoPlayerWidget w) { return w.viewReady; }
	public static void setViewReady(VideoPlayerWidget w, boolean ready) { w.viewReady = ready; }
	public static void setSourceSet(VideoPlayerWidget w, boolean set) { w.sourceSet = set; }
	public static void setCoverDrawable(VideoPlayerWidget w, Drawable cover) { w.coverDrawable = cover; }
	public static void play(VideoPlayerWidget w) { w.play(); }
	public static void pausePlayback(VideoPlayerWidget w, boolean showIcon) { w.pausePlayback(showIcon); }

	public VideoPlayerWidget(Context context) {
		super(context);
		initView(context);
	}

	public VideoPlayerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VideoPlayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.d("VideoPlayerWidget", "surfaceCreated: state=" + state);
		// Relies on a player existing; initView creates one before the surface callback is
		// registered.
		mediaPlayer.setDisplay(holder);


		// Prepared, completed and preparing videos only get their cover back; a paused one also
		// resumes from savedPosition. Any other state leaves the surface as it is.
		switch(state) {
		case PREPARED:
		case COMPLETED:
		case PREPARING:
			if(coverDrawable != null) {
				surfaceView.setBackgroundDrawable(coverDrawable);
			}
			break;
		case PAUSED:
			if(coverDrawable != null) {
				surfaceView.setBackgroundDrawable(coverDrawable);
			}
			play();
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			// Errors from reattaching the display are ignored so a resize cannot break playback.
			mediaPlayer.setDisplay(holder);
		} catch (Exception e) {
		}
		LogUtil.d("VideoPlayerWidget", "surfaceChanged: format=" + format + ", width=" + width + ", height=" + height);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.d("VideoPlayerWidget", "surfaceDestroyed");
		// The display is detached before pausing so the player stops drawing to the dying surface;
		// pausing saves the position and sets PAUSED, which lets surfaceCreated resume later.
		mediaPlayer.setDisplay(null);
		if(mediaPlayer.isPlaying()) {
			pausePlayback(true);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LogUtil.d("VideoPlayerWidget", "onAttachedToWindow");
		// After a detach the player is null, so attaching again builds a fresh one.
		if (mediaPlayer == null) {
			createPlayer();
		}
	}

	private void createPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
		mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
		mediaPlayer.setOnErrorListener(errorListener);
		mediaPlayer.setOnInfoListener(infoListener);
		// A new player has no data source, so state goes back to IDLE and sourceSet to false.
		state = PlayerState.IDLE;
		sourceSet = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LogUtil.d("VideoPlayerWidget", "onDetachedFromWindow");
		stopPlayback();
		// After release the player cannot be reused, so the field is nulled and the position
		// reset; a later attach starts from the beginning.
		mediaPlayer.release();
		mediaPlayer = null;
		savedPosition = 0;
	}

	private void initView(Context context) {
		LogUtil.d("VideoPlayerWidget", "initView");
		this.context = context;
		viewReady = true;

		View videoLayout = View.inflate(context, R.layout.album_video_player, VideoPlayerWidget.this);
		setBackgroundColor(Color.BLACK);
		progressBar = (ProgressBar) videoLayout.findViewById(R.id.progress);
		playIcon = (ImageView) videoLayout.findViewById(R.id.play);
		playView = videoLayout.findViewById(R.id.playView);
		playView.setOnClickListener(playClickListener);


		// Built here so surfaceCreated can set the display even before the view is attached.
		createPlayer();

		savedPosition = 0;

		surfaceView = (SurfaceView) videoLayout.findViewById(R.id.video_view);
		surfaceHolder = surfaceView.getHolder();
		// Push buffers are required for video on older Android versions; newer versions set this
		// themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);

		screenWidth = ScreenUtils2.getScreenWidth(VideoPlayerWidget.this.context);
		screenHeight = ScreenUtils2.getScreenHeight(VideoPlayerWidget.this.context);

		// The play area and the whole content area share one click listener.
		videoLayout.findViewById(R.id.content).setOnClickListener(playClickListener);
	}


	public void playVideo(BaseActivity host, VideoItem videoItem) {
		// A null item with a host closes the host instead of trying to play.
		if(videoItem == null && host != null) {
			host.finish();
		} else {
			this.host = host;
			this.videoItem = videoItem;
			try {
				sourceSet = false;
				if (mediaPlayer == null) {
					createPlayer();
				}
				// reset returns a new or used player to the idle state, where setDataSource is
				// allowed.
				mediaPlayer.reset();
				Uri uri = getFileUri();
				// getFileUri returns null after finishing the host when the file can't be used,
				// and then nothing is prepared.
				if(uri != null) {
					mediaPlayer.setDataSource(context, uri);
					prepareMedia();
				}
			} catch (IOException ioe) {
				// An IOException from setDataSource shows the error dialog with the "content"
				// message.
				showErrorDialog(true);
			} catch (Exception ex) {

				// Any other failure is described in a parameter map and logged; if the player is
				// missing, a new one is made so later calls have a player.
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				if (videoItem != null) {
					String suffix = FileNameUtils.getExtension(videoItem.getPath());
					params.put("suffix", suffix);
				} else {
					params.put("suffix", "video null");
				}
				params.put("exceptionName", ex.getClass().getSimpleName());
				params.put("exceptionContent", ex.toString());
				if (mediaPlayer != null) {
					params.put("videoSize:", mediaPlayer.getVideoWidth()+"_"+mediaPlayer.getVideoHeight());
				}else {
					params.put("reason", "media_null");
					createPlayer();
				}

				LogUtil.d("VideoPlayerWidget", "playVideo error");
			}
		}
	}

	/**
	 * Example: a 1080x1920 screen with a 60 px status bar and a 1920x1080 video gives ratio =
	 * max(1920/1080, 1080/1860) ≈ 1.778, so the surface becomes 1080 x ceil(607.5) = 608. Smaller
	 * videos get a ratio below 1 and are scaled up; a 0x0 size gives NaN sizes that cast to 0.
	 */
	public void adjustVideoSize() {
		//get device screen size
		screenWidth = ScreenUtils2.getScreenWidth(this.context);
		screenHeight = ScreenUtils2.getScreenHeight(this.context);

		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		float vWidth = videoWidth;
		float vHeight = videoHeight;

		// scale the video so that it fits inside the screen below the status bar
		float ratio = Math.max(vWidth / screenWidth, vHeight / (screenHeight - ScreenUtils2.getStatusBarHeight(context)));
		videoWidth = (int) Math.ceil(vWidth / ratio);
		videoHeight = (int) Math.ceil(vHeight / ratio);

		//set surfaceView size
		LayoutParams params = new LayoutParams(videoWidth, videoHeight, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		surfaceView.setLayoutParams(params);
		LogUtil.d("VideoPlayerWidget", "video size:" + videoWidth + "height:" + videoHeight + "--screenWidth" + screenWidth + "screenHeight:" + screenHeight);
	}

	public void scheduleProgress(int duration) {
		// Schedules VideoPlayerCallback on TaskRunner with no initial delay, passing duration as
		// the last argument.
		TaskRunner.schedule(new VideoPlayerCallback(this), 0L, duration);
	}

	private void play() {
		// Does nothing if already playing, if no source is set, or if release has marked the view
		// not ready.
		if(!mediaPlayer.isPlaying() && sourceSet && viewReady) {
			if(state == PlayerState.PREPARED || state == PlayerState.PAUSED || state == PlayerState.COMPLETED) {
				// Removes the cover so the video frames become visible.
				surfaceView.setBackgroundDrawable(null);
				// Seeks to savedPosition before starting, so playback resumes where pause or
				// release left it.
				mediaPlayer.seekTo(savedPosition);
				mediaPlayer.start();
				state = PlayerState.STARTED;
				if(firstPlay) {
					firstPlay = false;
				}
				playIcon.setVisibility(View.GONE);
			} else {
				LogUtil.d("VideoPlayerWidget", "play: invalid state=" + state);
				// In any other state nothing starts; the progress bar is shown instead.
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void pausePlayback(boolean showIcon) {
		try {
			mediaPlayer.pause();
			// Saves the position so the next play() resumes here.
			savedPosition = mediaPlayer.getCurrentPosition();
			state = PlayerState.PAUSED;
			if(showIcon) {
				playIcon.setVisibility(View.VISIBLE);
			}
		} catch(IllegalStateException ise) {
			// Pausing in a state MediaPlayer rejects is only logged; state and position are left
			// unchanged.
			LogUtil.d("VideoPlayerWidget", "pause: invalid state");
		}
	}

	private void stopPlayback() {
		if (mediaPlayer != null) {
			try {
				// stop is only called while playing; the state is set to STOPPED unless stop
				// throws.
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				state = PlayerState.STOPPED;
			} catch (IllegalStateException ise) {

			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public void release() {

		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					pausePlayback(true);
				}
				viewReady = false;
				savedPosition = mediaPlayer.getCurrentPosition();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
					TaskRunner.execute(new FrameCaptureTask(this));
				}
			}
		} catch (IllegalStateException e) {

		}
	}

	private void prepareMedia() {
		try {
			mediaPlayer.prepareAsync();
			// PREPARING is set only if prepareAsync was accepted.
			state = PlayerState.PREPARING;
		} catch(IllegalStateException ise) {
			LogUtil.d("VideoPlayerWidget", "prepareAsync: invalid state");
		}
	}

	private String getVideoPath(VideoItem videoItem) {
		return videoItem.getPath();
	}

	/**
	 * An empty path, a missing file, a zero-length file or a failed parse each finish the host and
	 * return null; host must already be set, which playVideo does. The reason is kept only in the
	 * local map.
	 */
	private Uri getFileUri() {
		Uri uri = null;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String path = getVideoPath(videoItem);
		if(TextUtils.isEmpty(path)) {
			params.put("reason", "file_path_null");
			host.finish();
		} else {
			AdResult target = AdResult.of(path);
			if(!target.exists()) {
				params.put("reason", "file_not_exist");
				host.finish();
			} else if(target.length() == 0) {
				params.put("reason", "file_length_zero");
				host.finish();
			} else {
				try {
					uri = Uri.parse(path);
				} catch (NullPointerException e) {
					params.put("reason", "file_uri_parse_failed");
					host.finish();
				}
			}
		}
		return uri;
	}

	/**
	 * isSupport picks between the two error messages; with no host no dialog is shown.
	 */
	private void showErrorDialog(boolean isSupport) {
		if(host != null) {
			Bundle extras = new Bundle();
			extras.putString("title", context.getResources().getString(R.string.album_video_error_title));
			extras.putString("content", context.getResources().getString(isSupport ? R.string.album_video_error_content : R.string.album_video_error_file));
			extras.putString("ok_text", context.getResources().getString(R.string.album_video_error_btn_text));

			CommonDialogFragment	errorDialog = new PlayerCloseAction(this);
			errorDialog.setArguments(extras);
			errorDialog.setButtonType(CommonDialogFragment.ButtonType.ONEBUTTON);
			// commitAllowingStateLoss lets the dialog be added even after the host has saved its
			// state.
			host.getSupportFragmentManager().beginTransaction().add(errorDialog,"unSupportMediaDlg").show(errorDialog).commitAllowingStateLoss();
		}
	}
}
