/*
 * Shows a live camera preview through OpenGL and can also capture a photo or feed a video recorder
 * from the same frame. onSurfaceCreated makes an external texture and a SurfaceTexture for the
 * camera to write into. onSurfaceChanged records the current EGL handles and builds the filter
 * chain once. Each onDrawFrame latches the newest camera frame and runs it through the chain
 * (external-texture drawer, then beauty). It then draws the result to the screen, optionally reads
 * it back for a photo, and optionally draws it again into the recorder's window. Other threads
 * hand in theme overlay images through pendingBuffer or pendingBitmap under the view's lock, and
 * the GL thread uploads them. The static accessors at the end give runnables and threads in
 * another package access to the private state.
 */
package com.nordafen.im.snap.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.nordafen.im.AppLog;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.GLFilter;
import com.nordafen.im.FilterGroup;
import com.nordafen.im.ParticleFilter;
import com.nordafen.im.StickerFilter;
import com.nordafen.im.OverlayFilter;
import com.nordafen.im.BeautyFilter;
import com.nordafen.im.ExternalTextureDrawer;
import com.nordafen.im.TextureUtils;
import com.nordafen.im.ReleaseResourcesRunnable;
import com.nordafen.im.SaveBitmapTask;
import com.nordafen.im.FrameRenderListener;
import com.nordafen.im.ApplyThemeRunnable;
import com.nordafen.im.SlideshowThread;
import com.nordafen.im.PreviewThread;
import com.nordafen.im.FilterFactory;
import com.nordafen.im.CameraTheme;
import com.nordafen.im.BitmapLoader;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class OESGLView extends BaseGLView {
    /**
     * Stays null until getSurfaceTexture runs and is nulled again by releaseSurfaceTexture;
     * onDrawFrame does nothing of its own while it is null.
     */
    private SurfaceTexture surfaceTexture;

    private ExternalTextureDrawer oesFilter;

    private BeautyFilter beautyFilter;
    private OverlayFilter themeFilter;

    private FilterGroup filterGroup;

    /**
     * Refilled from the SurfaceTexture on every frame and handed to the external-texture drawer,
     * so camera orientation and cropping follow the current frame.
     */
    private float[] transformMatrix = new float[16];
    private int beautyLevel = 0;
    private int orientation = 0;
    private boolean mirrorX = false;
    private boolean mirrorY = true;

    private int bufferWidth = 0;
    private int bufferHeight = 0;

    /**
     * Written by other threads through the static setters and consumed by onDrawFrame on the GL
     * thread; both sides lock on this view.
     */
    private Buffer pendingBuffer;
    private Bitmap pendingBitmap;

    // EGL
    private EGLDisplay eglDisplay;
    /**
     * Recorded in onSurfaceChanged so the view's own surfaces and context can be made current
     * again after drawing into the recorder's window.
     */
    private EGLSurface eglDrawSurface;
    private EGLSurface eglReadSurface;
    private EGLContext eglContext;

    /**
     * -1 means no theme texture yet; the current id is passed to each upload and replaced by what
     * it returns.
     */
    private int themeTextureId = -1;

    private CameraTheme.ThemeType theme = CameraTheme.ThemeType.NONE;
    private CameraTheme.ThemeConfig themeInfo;
    private boolean themeActive = false;
    private FFmpegFrameGrabber themeAnimation;
    /**
     * Holds whichever SlideshowThread or PreviewThread was started last; stopTheme interrupts it.
     */
    private Thread themeThread;

    /**
     * Non-null means a photo is pending; the next drawn frame consumes and clears it.
     */
    private PhotoCallback photoCallback;
    private String photoName;

    public interface PhotoCallback
    {
        public void onPhotoReady();
    }

    public OESGLView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registers this view for SurfaceHolder events so the surfaceDestroyed override below is
        // called.
        getHolder().addCallback(this);
    }

    public OESGLView(Context context) {
        this(context, null);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);

        // Creating the texture as soon as the GL context exists lets a camera attach to the
        // SurfaceTexture before the first draw.
        getSurfaceTexture();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // EGL Setting
        eglDisplay = EGL14.eglGetCurrentDisplay();
        eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        eglContext = EGL14.eglGetCurrentContext();

        // Applies the rotation and mirroring that setRenderParams stored while the surface size
        // was still unknown.
        updateLayout(orientation, mirrorX, mirrorY);

        initFilters();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Must clean up from GL thread
        queueEvent(new ReleaseResourcesRunnable(this));
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if (surfaceTexture != null) {
            // Latches the newest camera image into the external texture; this needs the GL context
            // current, which holds inside onDrawFrame.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            oesFilter.setTransformMatrix(transformMatrix);

            synchronized (this) {
                // When both are pending, the buffer wins; it is uploaded with bufferWidth by
                // bufferHeight, so those must already describe it.
                if (pendingBuffer != null) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    AppLog.debug("OESGLView", "update theme texture before "+themeTextureId);
                    themeTextureId = TextureUtils.updateTexture(pendingBuffer, bufferWidth, bufferHeight, themeTextureId);
                    AppLog.debug("OESGLView", "update theme texture after "+themeTextureId);

                    // The overlay only gets the id if a theme overlay exists and the upload
                    // returned a valid texture.
                    if (themeFilter != null && themeTextureId != -1) {
                        themeFilter.setTextureId(themeTextureId);
                    }
                    pendingBuffer = null;
                }
                else if (pendingBitmap != null) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    themeTextureId = TextureUtils.updateTexture(pendingBitmap, themeTextureId);

                    if (themeFilter != null && themeTextureId != -1) {
                        themeFilter.setTextureId(themeTextureId);
                    }
                    pendingBuffer = null;
                }
            }

            // The group turns the external camera texture into an ordinary 2D texture and applies
            // beauty; the resulting id is what both the screen and the recorder draw.
            int textureId = filterGroup.process(this.textureId, adjustedTextureBuffer, vertexBuffer);

            filter.draw(textureId, adjustedTextureBuffer, defaultTextureBuffer);

            if (photoCallback != null) {
                // Copies and clears the request first, so one request is served once even if
                // requestPhoto is called again meanwhile.
                String name = photoName;
                PhotoCallback callback = photoCallback;

                photoCallback = null;
                photoName = null;

                long t = System.currentTimeMillis();
                // Four bytes per RGBA pixel, e.g. 1080 by 1920 needs 8,294,400 bytes; pixels are
                // read from the just-drawn frame before the buffer swap.
                ByteBuffer buf = ByteBuffer.allocateDirect(surfaceWidth * surfaceHeight * 4) .order(ByteOrder.nativeOrder());
                GLES20.glReadPixels(0, 0, surfaceWidth, surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                AppLog.info("OESGLView", "read photo cost = " + (System.currentTimeMillis() - t));

                // Turning the pixels into a bitmap and saving it happen off the GL thread on
                // TaskRunner.
                TaskRunner.execute(new SaveBitmapTask(this, surfaceWidth, surfaceHeight, buf, name, callback));
            }

            if (recorder != null && recorder.isReady()) {
                recorder.setInputTexture(surfaceTexture);
                // From here, GL calls go to the recorder's surface until the view's surfaces are
                // restored below.
                recorder.getWindow().makeCurrent();

                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                // Viewport and scissor both limit drawing to windowRect, so the recorded frame
                // covers only that rectangle.
                GLES20.glViewport(windowRect.left, windowRect.top, windowRect.width(), windowRect.height());
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20.glScissor(windowRect.left, windowRect.top, windowRect.width(), windowRect.height());
                filter.draw(textureId, adjustedTextureBuffer, defaultTextureBuffer);
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

                // The presentation time is in nanoseconds; the log divides by 1000 to show
                // microseconds.
                long tr = System.nanoTime();
                recorder.getWindow().setPresentationTime(tr);
                recorder.getWindow().swapBuffers();

                AppLog.info("OESGLView", "handleFrameAvailable tr=" + tr / 1000);
            }

            // Restores the display, surfaces and context recorded in onSurfaceChanged after the
            // recorder window was made current.
            EGL14.eglMakeCurrent(eglDisplay, eglReadSurface, eglDrawSurface, eglContext);

            // Resets the viewport to the whole surface because the recording path left it set to
            // windowRect.
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void updateViewport() {
        // Sizes are applied on every call, including after the group is initialized.
        if (filterGroup != null) {
            filterGroup.setOutputSize(surfaceWidth, surfaceHeight);
            filterGroup.setInputSize(videoWidth, videoHeight);
        }
    }

    /**
     * If this is called again before a frame is drawn, the new name and callback replace the old
     * ones, and the old callback is never called.
     */
    public void requestPhoto(String name, PhotoCallback callback) {
        photoName = name;
        photoCallback = callback;
    }

    /**
     * Creates lazily. If createTexture still yields -1, no SurfaceTexture is made and null is
     * returned. New frames are reported through a FrameRenderListener given this view.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (textureId == -1) {
            textureId = TextureUtils.createTexture();
        }

        if (surfaceTexture == null && textureId != -1) {
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(new FrameRenderListener(this));
        }

        return surfaceTexture;
    }

    /**
     * With the field null, the draw triggered by requestRender skips all frame work.
     */
    public void releaseSurfaceTexture() {
        surfaceTexture = null;
        requestRender();
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(int level) {
        // Stored as well, so initFilters can apply it when the beauty filter is built later.
        beautyLevel = level;
        if (beautyFilter != null) {
            beautyFilter.setLevel(level);
        }
    }

    public void setRenderParams(int videoWidth, int videoHeight, int rotation, boolean flipHorizontal, boolean flipVertical) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.orientation = rotation;
        this.mirrorX = flipHorizontal;
        this.mirrorY = flipVertical;

        // A surfaceWidth of 0 means the surface size is not yet known; onSurfaceChanged applies
        // the stored values then.
        if(surfaceWidth != 0)
            updateLayout(rotation, flipHorizontal, flipVertical);
    }

    public void setThemeFilter(FilterFactory.FilterType filter, CameraTheme.ThemeType theme) {
        // Queued so the theme is changed on the GL thread.
        queueEvent(new ApplyThemeRunnable(this, theme, filter));
    }

    private void initFilters() {
        // A null filterGroup marks the first call. The external-texture drawer comes first because
        // it samples the camera texture, and beauty works on its output.
        if (filterGroup == null) {
            // Default apply no theme
            setTheme(CameraTheme.ThemeType.NONE);

            oesFilter = new ExternalTextureDrawer();

            beautyFilter = new BeautyFilter();
            beautyFilter.setLevel(beautyLevel);

            List<GLFilter> glFilters = new LinkedList<GLFilter>();
            glFilters.add(oesFilter);
            glFilters.add(beautyFilter);

            filterGroup = new FilterGroup(glFilters);
            filterGroup.init();

            // Sizes go in after init, and again on every later call through the else branch.
            updateViewport();

            // Drawer
            filter = new GLFilter();
            filter.init();
        } else {
            // A later size change gives the existing chain the new sizes.
            updateViewport();
        }
    }

    /**
     * Only chooses the overlay kind and config; nothing is loaded or started until startTheme.
     * Themes other than the six listed get no overlay.
     */
    public void setTheme(CameraTheme.ThemeType theme) {
        themeInfo = CameraTheme.createConfig(theme);
        this.theme = theme;
        switch (theme) {
            case BUBBLE:
            case HEART:
            case SNOW: {
                themeFilter = new ParticleFilter();
                break;
            }
            case MALE:
            case FEMALE:
            case CHRISTMAS:
                themeFilter = new StickerFilter();
                break;
            default:
                themeFilter = null;
                break;
        }
    }

    /**
     * Loads images first, then starts any video animation; each step is skipped when its config
     * field is null.
     */
    private void startTheme() {
        AppLog.debug("OESGLView", "startTheme()");

        loadThemeImages();

        startThemeAnimation();
    }

    /**
     * Returns outputVideoWidth, not the videoWidth given to setRenderParams.
     */
    public int getVideoWidth() {
        return outputVideoWidth;
    }

    public int getVideoHeight() {
        return outputVideoHeight;
    }

    private void loadThemeImages() {
        // Leaves themeActive unchanged when the config has no images.
        if (themeInfo.imageIds != null) {
            themeActive = true;
            if (themeInfo.imageIds.length == 1) {
                // A single image goes straight to pendingBitmap for the next frame to upload,
                // while several are loaded up front and cycled by a SlideshowThread.
                pendingBitmap = BitmapLoader.load(themeInfo.imageIds[0]);
            } else {
                Bitmap[] pendingBitmaps = new Bitmap[themeInfo.imageIds.length];

                int i;
                for (i = 0; i < themeInfo.imageIds.length; ++i) {
                    pendingBitmaps[i] = BitmapLoader.load(themeInfo.imageIds[i]);
                }

                themeThread = new SlideshowThread(this, pendingBitmaps);
                themeThread.start();
            }
        }
    }

    private void startThemeAnimation() {
        if (themeInfo.videoPath != null) {
            themeActive = true;

            themeAnimation = new FFmpegFrameGrabber(themeInfo.videoPath);
            // Frames are uploaded as RGBA textures.
            themeAnimation.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            // Asks the grabber for 28 frames per second; a PreviewThread given this view is
            // started to work with it.
            themeAnimation.setFrameRate(28);

            themeThread = new PreviewThread(this);
            themeThread.start();
        }
    }

    private void stopTheme() {
        AppLog.debug("OESGLView", "stopTheme()");

        themeActive = false;

        if (themeThread != null) {
            themeThread.interrupt();
            themeThread = null;
        }

        // Zeroing the sizes and returning the id to -1 makes the next theme start from the same
        // state as the first use.
        bufferWidth = 0;
        bufferHeight = 0;
        themeTextureId = -1;
    }

    // Accessors for the GL runnables and theme threads in com.nordafen.im.

    public static FilterGroup getFilterGroup(OESGLView view) {
        return view.filterGroup;
    }

    public static void setFilterGroup(OESGLView view, FilterGroup group) {
        view.filterGroup = group;
    }

    public static ExternalTextureDrawer getOesFilter(OESGLView view) {
        return view.oesFilter;
    }

    public static void setOesFilter(OESGLView view, ExternalTextureDrawer drawer) {
        view.oesFilter = drawer;
    }

    public static BeautyFilter getBeautyFilter(OESGLView view) {
        return view.beautyFilter;
    }

    public static void setBeautyFilter(OESGLView view, BeautyFilter filter) {
        view.beautyFilter = filter;
    }

    public static int getBeautyLevel2(OESGLView view) {
        return view.getBeautyLevel();
    }

    public static OverlayFilter getThemeFilter(OESGLView view) {
        return view.themeFilter;
    }

    public static CameraTheme.ThemeType getTheme(OESGLView view) {
        return view.theme;
    }

    public static CameraTheme.ThemeConfig getThemeInfo(OESGLView view) {
        return view.themeInfo;
    }

    public static boolean isThemeActive(OESGLView view) {
        return view.themeActive;
    }

    public static FFmpegFrameGrabber getThemeAnimation(OESGLView view) {
        return view.themeAnimation;
    }

    public static void setThemeAnimation(OESGLView view, FFmpegFrameGrabber animation) {
        view.themeAnimation = animation;
    }

    public static void setPendingBitmap(OESGLView view, Bitmap bitmap) {
        // Locks the view to match the lock onDrawFrame holds while reading these fields.
        synchronized (view) {
            view.pendingBitmap = bitmap;
        }
    }

    public static void setPendingBuffer(OESGLView view, Buffer buffer) {
        synchronized (view) {
            view.pendingBuffer = buffer;
        }
    }

    public static void setBufferWidth(OESGLView view, int width) {
        // onDrawFrame reads the buffer size when it finds a pending buffer, so set the width and
        // height before calling setPendingBuffer.
        view.bufferWidth = width;
    }

    public static void setBufferHeight(OESGLView view, int height) {
        view.bufferHeight = height;
    }

    public static void setTextureId(OESGLView view, int textureId) {
        // Replaces the id that the next upload in onDrawFrame starts from.
        view.themeTextureId = textureId;
    }

    public static void startThemeOf(OESGLView view) {
        view.startTheme();
    }

    public static void stopThemeOf(OESGLView view) {
        view.stopTheme();
    }
}
