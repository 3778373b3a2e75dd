/*
 * Plays a chat message's video or audio with a MediaPlayer on a TextureView, and draws still
 * frames onto the view's canvas. Separate listener objects built with this view handle surface,
 * prepared and video-size events, and they read or replace the player and surface through the
 * static accessors. initMediaPlay needs a surface and a media item whose path names an existing
 * file, and it creates a player at most once while the field is null. Video sizes feed
 * applyTransformMatrix. Still frames are either handed to the audio renderer or scaled to the view
 * width on black.
 */
package com.nordafen.im.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.nordafen.im.AppLogger;
import com.nordafen.im.AudioRender;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.MediaPreparedListener;
import com.nordafen.im.MediaSurfaceListener;
import com.nordafen.im.MediaVideoSizeListener;
import com.nordafen.im.MessageRender;
import com.nordafen.im.PlaybackItem;

import java.io.File;
import java.io.IOException;

public class MediaTextureView extends TextureView {
	private String logTag = "UI.MediaTextureView";
	private MediaPlayer mediaPlayer = null;
	private ChatMessage mediaItem;
	private Surface surface = null;
	private MessageRender mediaRenderer;
	/**
	 * Field initialisers run before the constructor bodies, so this listener already exists when
	 * registerListeners installs it.
	 */
	private SurfaceTextureListener surfaceTextureListener = new MediaSurfaceListener(this);
	private Matrix transformMatrix;
	private SurfaceTexture.OnFrameAvailableListener frameListener;
	private MediaPlayer.OnPreparedListener preparedListener = new MediaPreparedListener(this);
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaVideoSizeListener(this);

	// Accessors used by the listener classes.
	public static MediaPlayer setPlayer(MediaTextureView view, MediaPlayer player) {
		view.mediaPlayer = player;
		return player;
	}

	public static Surface setSurface(MediaTextureView view, Surface surface) {
		view.surface = surface;
		return surface;
	}

	public static String getLogTag(MediaTextureView view) {
		return view.logTag;
	}

	/**
	 * Lets the video-size listener apply the aspect-preserving transform for a new video size.
	 */
	public static void applyTransform(MediaTextureView view, int videoWidth, int videoHeight) {
		view.applyTransformMatrix(videoWidth, videoHeight);
	}

	public static ChatMessage getMediaItem(MediaTextureView view) {
		return view.mediaItem;
	}

	public static SurfaceTexture.OnFrameAvailableListener getFrameListener(MediaTextureView view) {
		return view.frameListener;
	}

	public static MediaPlayer getPlayer(MediaTextureView view) {
		return view.mediaPlayer;
	}

	public static Surface getSurface(MediaTextureView view) {
		return view.surface;
	}

	public MediaTextureView(Context context) {
		super(context);
		registerListeners();
	}

	public MediaTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}

	public MediaTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		registerListeners();
	}

	private void registerListeners() {
		setSurfaceTextureListener(surfaceTextureListener);
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
		frameListener = listener;
	}

	public void setMediaRender(MessageRender render) {
		mediaRenderer = render;
	}

	/**
	 * Redraws the renderer's first frame, and does nothing until setMediaRender has been called.
	 */
	public void redrawCurrent() {
		if (mediaRenderer != null) {
			drawFrame(mediaRenderer.getFirstFrame());
		}
	}

	public void showFrame(PlaybackItem frame) {
		drawFrame(frame);
	}

	public void setMediaItem(ChatMessage item) {
		mediaItem = item;
	}

	public void initMediaPlay() {
		ChatMessage currentMedia = mediaItem;
		AppLogger.debug(logTag, "initMediaPlay() " + mediaItem);
		// Each missing prerequisite makes the call a silent no-op, so it can be retried once the
		// surface or item arrives.
		if (surface == null || currentMedia == null || currentMedia.media == null || currentMedia.media.path == null) {
			return;
		}
		File file = new File(currentMedia.media.path);
		// A directory or a missing file is skipped the same way.
		if (file.isDirectory() || !file.exists()) {
			return;
		}

		// Only VIDEO and AUDIO start a player. Other types start nothing.
		switch (currentMedia.getType()) {
			case VIDEO:
				startVideoPlayer();
				break;
			case AUDIO:
				startAudioPlayer();
				break;
		}
	}

	private void drawFrame(PlaybackItem frame) {
		// Nothing is drawn until the TextureView's surface is available. mediaItem must already be
		// set, because its type is read here.
		if (frame != null && isAvailable()) {
			if (mediaItem.getType().equals(ChatMessage.MessageType.AUDIO)) {
				Canvas canvas = lockCanvas();
				if (canvas != null) {
					((AudioRender)mediaRenderer).drawFrame(canvas, true);
					unlockCanvasAndPost(canvas);	// draw info.
				}
			} else if (frame.bitmap != null) {
				Canvas canvas = lockCanvas();
				if (canvas != null) {
					// draw bitmap
					Bitmap bitmap = frame.bitmap;
					// scale to fit the view width
					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();
					// The scale fits the bitmap to the view width, and centring follows. For a
					// 1080x1920 view and a 720x720 bitmap, the scale is 1.5, giving 1080x1080
					// drawn at y offset (1920-1080)/2 = 420. A taller bitmap gets a negative
					// offset and is cut equally top and bottom.
					float maxScale = (float)getWidth() / bitmap.getWidth();
					Matrix transform = new Matrix();
					transform.postScale(maxScale, maxScale);
					transform.postTranslate((getWidth() - bitmapWidth * maxScale) / 2,
							(getHeight() - bitmapHeight * maxScale) / 2);
					final int BACKGROUND_COLOR = 0xff000000;
					// Opaque black clears whatever the previous frame left outside the image.
					canvas.drawColor(BACKGROUND_COLOR);
					canvas.drawBitmap(bitmap, transform, new Paint());
					unlockCanvasAndPost(canvas);	// draw image.
				}
			}
		}
	}

	private void startAudioPlayer() {
		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(mediaItem.media.path);
				mediaPlayer.setOnPreparedListener(preparedListener);
				// prepare runs synchronously, so the prepared listener fires before seekTo. If it
				// throws, the failure is only logged and the non-null player makes later calls
				// skip creation.
				mediaPlayer.prepare();
				mediaPlayer.seekTo((int)0);
			} catch (IOException e) {
				AppLogger.error(logTag, "startAudioPlayer() exception.");
			}
		}
	}

	private void startVideoPlayer() {
		if (mediaPlayer == null) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(mediaItem.media.path);
				// The video is rendered into the surface that the surface listener stored on this
				// view.
				mediaPlayer.setSurface(surface);
				mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
				mediaPlayer.setOnPreparedListener(preparedListener);
				mediaPlayer.prepare();
				mediaPlayer.seekTo((int)0);
			} catch (IOException e) {
				AppLogger.error(logTag, "startVideoPlayer() exception.");
			}
		}
	}

	private void applyTransformMatrix(int videoWidth, int videoHeight) {
		// Before layout the width or height is 0, so no transform is applied.
		if (getHeight() == 0 || getWidth() == 0) {
			return;
		}
		// scale
		final float pSX = (float) getWidth() / videoWidth;
		final float pSY = (float) getHeight() / videoHeight;
		// maxScale is only logged. The scale applied below is the width ratio pSX.
		float maxScale = Math.min(pSX, pSY);
		if (transformMatrix == null) {
			transformMatrix = new Matrix();
		} else {
			transformMatrix.reset();
		}
		// move
		transformMatrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
		transformMatrix.preScale((float)videoWidth / getWidth(), (float)videoHeight / getHeight());
		transformMatrix.postScale(pSX, pSX, getWidth()/2, getHeight()/2);
		setTransform(transformMatrix);
		AppLogger.error(logTag, "updateTransformMatrix() " + "videoWidth=" + videoWidth + ", videoHeight=" + videoHeight + ", maxScale=" + maxScale);
	}
}
