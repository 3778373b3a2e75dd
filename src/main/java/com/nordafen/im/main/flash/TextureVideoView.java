/*
 * Plays a video into this TextureView through a MediaPlayer and scales it so it covers the whole
 * view, cropping any overflow. Preparation needs both a source and a Surface. setVideoURI records
 * the source and tries to prepare at once. The static accessors let outside listener objects store
 * the Surface, start preparation, request scaling and reach the callbacks. Each preparation
 * releases the previous player first, so the view holds at most one MediaPlayer.
 */
package com.nordafen.im.main.flash;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.nordafen.im.AppContext;
import com.nordafen.im.LogUtil;
import com.nordafen.im.VideoSizeChangedListener;
import com.nordafen.im.VideoPreparedListener;
import com.nordafen.im.VideoCompletionListener2;
import com.nordafen.im.VideoErrorListener2;
import com.nordafen.im.VideoSurfaceListener;

import java.io.IOException;

public class TextureVideoView extends TextureView {

    /**
     * Null until setSurface stores one; while it is null, prepareMediaPlayer does nothing.
     */
    private Surface surface = null;
    /**
     * Replaced on each preparation and set back to null by releaseMediaPlayer.
     */
    private MediaPlayer mediaPlayer = null;

    private Uri videoUri;
    /**
     * When true, the bundled asset is played and videoUri is ignored, and the player is neither
     * muted nor set to loop.
     */
    private boolean fromAsset;
    private VideoPlayCallback playCallback;
    private VideoSurfaceCallback surfaceCallback;
    /**
     * Created on first use and then reset and reused by each transformVideo call.
     */
    private Matrix transformMatrix;

    /**
     * Each listener is built once for the view and holds this view; the same objects are attached
     * to every new player.
     */
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);
    private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener2(this);
    private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener2(this);
    private TextureView.SurfaceTextureListener surfaceTextureListener = new VideoSurfaceListener(this);

    // Accessors used by the player and surface listener classes.
    public static MediaPlayer getMediaPlayer(TextureVideoView view) {
        return view.mediaPlayer;
    }

    /**
     * Only stores the Surface and returns it for use in the same expression; it does not start
     * preparation, which takes a separate startPrepare call.
     */
    public static Surface setSurface(TextureVideoView view, Surface surface) {
        view.surface = surface;
        return surface;
    }

    public static void requestTransform(TextureVideoView view, int videoWidth, int videoHeight) {
        view.transformVideo(videoWidth, videoHeight);
    }

    public static VideoPlayCallback getPlayCallback(TextureVideoView view) {
        return view.playCallback;
    }

    public static boolean isFromAsset(TextureVideoView view) {
        return view.fromAsset;
    }

    public static Uri getVideoUri(TextureVideoView view) {
        return view.videoUri;
    }

    public static void startPrepare(TextureVideoView view) {
        view.prepareMediaPlayer();
    }

    public static VideoSurfaceCallback getSurfaceCallback(TextureVideoView view) {
        return view.surfaceCallback;
    }

    public static Surface getSurface(TextureVideoView view) {
        return view.surface;
    }

    public static void releasePlayer(TextureVideoView view) {
        view.releaseMediaPlayer();
    }

    public interface VideoPlayCallback {
        void onPlayStateChanged();
    }

    public interface VideoSurfaceCallback {
        void onSurfaceReady();
        void onSurfaceDestroyed();
    }

    public TextureVideoView(Context context) {
        super(context);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setVideoPlayCallback(VideoPlayCallback callback) {
        this.playCallback = callback;
    }

    public void setVideoSurfaceCallback(VideoSurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    /**
     * A null or empty path becomes a null Uri; with isLocal false that leaves no source, so
     * preparation is skipped.
     */
    public void setVideoPath(String path, boolean isLocal) {
        Uri parsed = TextUtils.isEmpty(path) ? null : Uri.parse(path);
        setVideoURI(parsed, isLocal);
    }

    /**
     * If no surface exists yet, this call prepares nothing, and a later startPrepare is needed
     * once the surface is stored.
     */
    public void setVideoURI(Uri uri, boolean isLocal) {
        videoUri = uri;
        fromAsset = isLocal;
        prepareMediaPlayer();
        requestLayout();
        invalidate();
    }

    private void initView() {
        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void prepareMediaPlayer() {
        try {
            // Both a source (the asset flag or a non-null uri) and a surface are required; for
            // example, setVideoURI(uri, false) before the surface exists returns without creating
            // a player.
            if ((fromAsset || (videoUri != null)) && surface != null) {
                // Any previous player is released first, so every call starts from a fresh
                // player.
                releaseMediaPlayer();
                mediaPlayer = new MediaPlayer();
                if (fromAsset) {
                    // An asset is a slice of the app package, so the descriptor's offset and
                    // length are passed to make the player read only that slice.
                    AssetFileDescriptor afd = AppContext.getContext().getAssets().openFd("flashvideo.mp4");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } else {
                    mediaPlayer.setDataSource(getContext(), videoUri);
                }
                mediaPlayer.setSurface(surface);
                // Remote or file videos play silently and loop; a looping player does not report
                // completion, so the completion listener can fire only for the asset.
                if (!fromAsset) {
                    mediaPlayer.setVolume(0.0F, 0.0F);
                    mediaPlayer.setLooping(true);
                }
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnErrorListener(errorListener);
                // Returns at once; the prepared listener receives the player once it is ready.
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            // Failures are only printed, and the partly set-up player stays in mediaPlayer until
            // the next release.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a centre-crop transform. Scaling by video/view undoes the view's stretch to the
     * video's pixel size, the translate centres it, and the larger view/video ratio scales it
     * about the view centre. Example: a 1080x1920 view and 1920x1080 video give maxScale 1.777, so
     * the height fills 1920 exactly and the width of 3413 is cropped.
     */
    private void transformVideo(int videoWidth, int videoHeight) {
        // Skipped until the view has been laid out, because a zero width or height makes the
        // ratios meaningless.
        if ((getHeight() != 0) && (getWidth() != 0)) {
            float maxScale = Math.max((float) getWidth() / (float) videoWidth, (float) getHeight() / (float) videoHeight);
            if (transformMatrix == null) {
                transformMatrix = new Matrix();
            } else {
                transformMatrix.reset();
            }
            // Integer division, so an odd size difference drops half a pixel from the offset.
            transformMatrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
            transformMatrix.preScale((float) videoWidth / (float) getWidth(), (float) videoHeight / (float) getHeight());
            transformMatrix.postScale(maxScale, maxScale, getWidth() / 2, getHeight() / 2);
            setTransform(transformMatrix);
            postInvalidate();
            LogUtil.e("UI.TextureVideoView", "transformVideo, videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + ",maxScale=" + maxScale);
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // Calling reset before release puts the player back to its idle state before its
            // resources are freed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
