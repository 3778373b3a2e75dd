/*
 * Plays a video through MediaPlayer into a SurfaceTexture backed by an external GL texture. Each
 * frame is drawn through a filter group, an ExternalTextureDrawer followed by a ParticleFilter
 * overlay, and the result is read back into pixelBuffer. onSurfaceCreated creates the texture and
 * SurfaceTexture before preparing the player, because the player's output Surface wraps that
 * SurfaceTexture. onSurfaceChanged resizes the readback buffer, queues pixel buffer object setup,
 * sets the video size to the surface size and builds the filters. Work that needs the GL thread is
 * queued as runnables, which use the static accessors to read and replace the view's fields.
 */
package com.talnero.media.video.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.nordafen.im.FilterFactory;
import com.nordafen.im.ExternalTextureDrawer;
import com.nordafen.im.FilterGroup;
import com.nordafen.im.FrameListener;
import com.nordafen.im.GLFilter;
import com.nordafen.im.ImageFilter;
import com.nordafen.im.OverlayFilter;
import com.nordafen.im.ParticleFilter;
import com.nordafen.im.PboInitializer;
import com.nordafen.im.ReleaseRunnable;
import com.nordafen.im.StartRunnable;
import com.nordafen.im.TextureUtils;
import com.nordafen.im.VideoPreparedListener;
import com.nordafen.im.snap.base.BaseGLView;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PreviewSurfaceView extends BaseGLView {
    private MediaPlayer mediaPlayer;
    private ExternalTextureDrawer baseFilter;
    private SurfaceTexture surfaceTexture;
    private String videoPath;
    private String videoPathEx;
    /**
     * The 4x4 texture transform from the SurfaceTexture, refreshed on every draw.
     */
    private float[] transformMatrix = new float[16];
    private FilterGroup filterGroup;
    private OverlayFilter overlayFilter;
    /**
     * -1 means no overlay texture yet; passing -1 to loadTexture makes it create one.
     */
    private int frameTexture = -1;
    private boolean frameAvailable = false;

    /**
     * Read and cleared under the view's monitor in onDrawFrame, so each buffer is uploaded once,
     * at bufferWidth by bufferHeight.
     */
    private Buffer pendingBuffer;
    private int bufferWidth, bufferHeight;

    /**
     * Stays null until set through setPboIds; readback through pixel buffer objects happens only
     * after that.
     */
    private int[] pboIds;
    /**
     * Holds the last rendered frame as RGBA, 4 bytes per pixel, positioned at 0 after each read.
     */
    private ByteBuffer pixelBuffer;

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public PreviewSurfaceView(Context context) {
        this(context, null);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        initTexture();
        prepareMediaPlayer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // Reallocated on every size change: a 1080x1920 surface needs 1080*1920*4 = 8,294,400
        // bytes.
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        queueEvent(new PboInitializer(this, width, height));
        // Setting the video size before initFilters gives the filter group equal input and output
        // sizes.
        saveSize();
        initFilters();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Releasing runs as a GL-thread event, because GL objects belong to the thread that owns
        // the context.
        queueEvent(new ReleaseRunnable(this));
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if (surfaceTexture != null) {
            // Latches the newest decoded video frame into textureId; this has to run on the GL
            // thread, which onDrawFrame does.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            baseFilter.setTransformMatrix(transformMatrix);
            synchronized (this) {
                if (pendingBuffer != null) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    frameTexture = TextureUtils.loadTexture(pendingBuffer, bufferWidth, bufferHeight, frameTexture);
                    // The overlay changes only when the upload produced a valid texture.
                    if (overlayFilter != null && frameTexture != -1) {
                        overlayFilter.setOverlayTexture(frameTexture);
                    }
                    pendingBuffer = null;
                }
            }
            filterGroup.draw(textureId, adjustedTextureBuffer, vertexBuffer);
        }
        // read back the rendered frame, through a pixel buffer object where available
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (pixelBuffer != null) {
                pixelBuffer.position(0);
                GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            }
        } else {
            if (pboIds != null) {
                GLES30.glReadBuffer(GLES30.GL_BACK);
                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboIds[0]);
                // With a pack buffer bound, the last argument is an offset into that buffer, not
                // client memory.
                GLES30.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);
                ByteBuffer mapped = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, surfaceWidth * surfaceHeight * 4, GLES30.GL_MAP_READ_BIT);
                if (mapped != null && pixelBuffer != null) {
                    pixelBuffer.position(0);
                    pixelBuffer.put(mapped);
                    // Rewinds so that readers of pixelBuffer start at the first pixel.
                    pixelBuffer.position(0);
                }
                GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
                // Unbinding restores the default, so a later glReadPixels writes to client memory
                // again.
                GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
            }
        }
    }

    @Override
    public void updateViewport() {
        // Skipped before the group exists and after it is released.
        if (filterGroup != null && !filterGroup.isReleased()) {
            filterGroup.setInputSize(videoWidth, videoHeight);
            filterGroup.setOutputSize(surfaceWidth, surfaceHeight);
        }
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setVideoPathEx(String path) {
        this.videoPathEx = path;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public void setFilter(FilterFactory.FilterType filterType) {
        // Switching filters is queued so that the GL objects are built on the GL thread.
        queueEvent(new StartRunnable(this, filterType));
    }

    private void initFilters() {
        // The group is built only on the first surface change; later calls give it the new sizes.
        if (filterGroup == null) {
            baseFilter = new ExternalTextureDrawer();
            overlayFilter = new ParticleFilter();
            List<GLFilter> filters = new LinkedList<>();
            filters.add(baseFilter);
            filters.add(overlayFilter);
            filterGroup = new FilterGroup(filters);
            filterGroup.init();
        }
        // Runs on every surface change so the group gets the current sizes.
        updateViewport();
    }

    private void initTexture() {
        // The texture is created once; -1 means none exists yet.
        if (textureId == -1)
            textureId = TextureUtils.createExternalTexture();
        if (surfaceTexture == null && textureId != -1) {
            surfaceTexture = new SurfaceTexture(textureId);
            // The listener is told each time the player produces a new frame.
            surfaceTexture.setOnFrameAvailableListener(new FrameListener(this));
        }
    }

    private void prepareMediaPlayer() {
        // Any previous player is released first, so every call starts from a fresh player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            // The Surface wraps surfaceTexture, so initTexture has to have run first.
            mediaPlayer.setSurface(new Surface(surfaceTexture));
            mediaPlayer.setLooping(true);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            // Returns at once; readiness is reported later to preparedListener.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
        }

    }

    private void saveSize() {
        videoWidth = surfaceWidth;
        videoHeight = surfaceHeight;
        updateLayout(0, false, true);
    }

    /**
     * Field initializers run before the constructor body, so this is set before prepareMediaPlayer
     * reads it.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(this);

    // Accessors for the GL runnables in com.nordafen.im.

    public static int[] getPboIds(PreviewSurfaceView view) {
        return view.pboIds;
    }

    public static void setPboIds(PreviewSurfaceView view, int[] pboIds) {
        view.pboIds = pboIds;
    }

    public static FilterGroup getFilterGroup(PreviewSurfaceView view) {
        return view.filterGroup;
    }

    public static void setFilterGroup(PreviewSurfaceView view, FilterGroup group) {
        view.filterGroup = group;
    }

    public static MediaPlayer getPlayer(PreviewSurfaceView view) {
        return view.mediaPlayer;
    }

    public static ExternalTextureDrawer getClockFilter(PreviewSurfaceView view) {
        return view.baseFilter;
    }

    public static void setClockFilter(PreviewSurfaceView view, ExternalTextureDrawer drawer) {
        view.baseFilter = drawer;
    }

    public static OverlayFilter getParticleFilter(PreviewSurfaceView view) {
        return view.overlayFilter;
    }

    public static void setParticleFilter(PreviewSurfaceView view, OverlayFilter filter) {
        view.overlayFilter = filter;
    }

    /**
     * The chosen effect is the view's filter.
     */
    public static GLFilter getEffectFilter(PreviewSurfaceView view) {
        return view.filter;
    }

    public static void setEffectFilter(PreviewSurfaceView view, ImageFilter filter) {
        view.filter = filter;
    }

    /**
     * The overlay texture; -1 makes the next frame upload a new one.
     */
    public static void setFrameIndex(PreviewSurfaceView view, int texture) {
        view.frameTexture = texture;
    }
}
