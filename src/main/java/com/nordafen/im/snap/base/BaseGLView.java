package com.nordafen.im.snap.base;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.nordafen.im.ApplyFilterRunnable;
import com.nordafen.im.DisableRenderRunnable;
import com.nordafen.im.EnableRenderRunnable;
import com.nordafen.im.FilterFactory;
import com.nordafen.im.GLFilter;
import com.nordafen.im.Rotation;
import com.nordafen.im.TextureUtils;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the GL views (camera preview, chat player, video previews): an OpenGL ES 2 surface that
 * draws when asked (requestRender), fits the picture of videoWidth x videoHeight into the view by
 * its scale type, turned and mirrored as the subclass asks (updateLayout), and can record what it
 * draws into an mp4 (prepareRecording / releaseResources).
 */
public abstract class BaseGLView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public enum ScaleType {
        /**
         * The whole picture, with black bars.
         */
        CENTER_INSIDE,
        /**
         * The view filled, the picture's overflow cut off.
         */
        CENTER_CROP,
        /**
         * The picture stretched to the view.
         */
        FIT_XY
    }

    /**
     * Recorded videos keep the view's shape at no more than this many pixels, the size the chat
     * sends without converting.
     */
    private static final int MAX_VIDEO_AREA = 480 * 640;

    /**
     * The filter that draws the final picture to the screen.
     */
    public GLFilter filter;

    /**
     * The subclass's input texture, -1 until it exists.
     */
    protected int textureId = TextureUtils.NO_TEXTURE;

    /**
     * Texture coordinates for the input: turned, mirrored and cropped by updateLayout.
     */
    protected final FloatBuffer vertexBuffer;

    /**
     * Texture coordinates that draw a rendered (framebuffer) texture the right way up.
     */
    protected final FloatBuffer defaultTextureBuffer;

    /**
     * Corners of the drawn quad: the whole view, or the inner box for CENTER_INSIDE.
     */
    protected final FloatBuffer adjustedTextureBuffer;

    protected int surfaceWidth;
    protected int surfaceHeight;
    /**
     * Size of the input picture as shown (after turning).
     */
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Size of the video being recorded, and the part of its frame drawn into.
     */
    protected int outputVideoWidth;
    protected int outputVideoHeight;
    protected Rect windowRect = new Rect();

    protected volatile VideoRecorder recorder;

    protected ScaleType scaleType = ScaleType.FIT_XY;

    /**
     * Set on the GL thread while frames go to the recorder.
     */
    private volatile boolean recording = false;

    public BaseGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The picture is upright and unmirrored until the first updateLayout.
        vertexBuffer = TextureUtils.createFloatBuffer(TextureUtils.textureCoords(Rotation.NORMAL, false, false));
        defaultTextureBuffer = TextureUtils.createFloatBuffer(TextureUtils.TEXTURE);
        adjustedTextureBuffer = TextureUtils.createFloatBuffer(TextureUtils.CUBE);
        // GLSurfaceView needs the client version before setRenderer and the render mode after it,
        // so this order must stay.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs again whenever the EGL context is recreated, so the state set here is restored with
        // it.
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // Both stay zero until the first call; until then updateLayout keeps the full quad and
        // prepareRecording does nothing.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * Clears the screen and follows the recording flag: makes the recorder's window when
     * recording starts, frees it once recording has stopped. Subclasses draw after this.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Read once, because prepareRecording may swap in a new recorder from another thread in
        // mid-frame.
        VideoRecorder current = recorder;
        if (current != null) {
            if (recording) {
                // Called on every frame while recording; it only creates the window the first
                // time.
                current.createWindow();
            } else if (current.hasWindow()) {
                current.releaseWindow();
                // A recorder started in the meantime is kept; only the one whose window was freed
                // is dropped.
                if (recorder == current) {
                    recorder = null;
                }
            }
        }
    }

    public static void setViewRecording(BaseGLView view, boolean recording) {
        view.recording = recording;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Recomputes the quad (vertex positions) and the input's texture coordinates: the picture
     * turned clockwise by rotation degrees (0, 90, 180, 270 or 360), mirrored as asked, then fitted
     * by the scale type.
     */
    protected void updateLayout(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = TextureUtils.textureCoords(Rotation.fromDegrees(rotation), flipHorizontal, flipVertical);
        float[] cube = TextureUtils.CUBE.clone();
        // While any size is still zero, the picture is stretched to the whole view whatever the
        // scale type.
        if (surfaceWidth > 0 && surfaceHeight > 0 && videoWidth > 0 && videoHeight > 0) {
            float scaleX = (float) surfaceWidth / videoWidth;
            float scaleY = (float) surfaceHeight / videoHeight;
            if (scaleType == ScaleType.CENTER_INSIDE) {
                // For a 1280x720 picture in a 1080x1920 view the scale is 0.84375 and the extents
                // are 1.0 and about 0.316, so the quad spans the full width and about a third of
                // the height.
                float scale = Math.min(scaleX, scaleY);
                float extentX = videoWidth * scale / surfaceWidth;
                float extentY = videoHeight * scale / surfaceHeight;
                for (int i = 0; i < cube.length; i += 2) {
                    cube[i] *= extentX;
                    cube[i + 1] *= extentY;
                }
            } else if (scaleType == ScaleType.CENTER_CROP) {
                // With the same sizes the scale is about 2.667, cutX about 0.342 and cutY 0, so
                // about 34% of the picture's width is cut at each side and none of its height.
                float scale = Math.max(scaleX, scaleY);
                // Share of the scaled picture cut off on each side.
                float cutX = (1.0f - surfaceWidth / (videoWidth * scale)) / 2;
                float cutY = (1.0f - surfaceHeight / (videoHeight * scale)) / 2;
                coords = crop(coords, cutX, cutY);
            }
        }
        vertexBuffer.clear();
        // put leaves the position at the end, and GL reads from position 0.
        vertexBuffer.put(coords).position(0);
        adjustedTextureBuffer.clear();
        adjustedTextureBuffer.put(cube).position(0);
    }

    /**
     * Moves the texture coordinates of the quad's corners (bottom-left, bottom-right, top-left,
     * top-right) inwards by the given shares of the view's width and height.
     */
    private static float[] crop(float[] c, float cutX, float cutY) {
        float[] result = new float[8];
        // Each row names a corner, the corner beside it horizontally and the one beside it
        // vertically. The cut moves toward their actual coordinates, so it still holds after any
        // turn or mirror.
        int[][] corners = {{0, 1, 2}, {1, 0, 3}, {2, 3, 0}, {3, 2, 1}};
        for (int[] corner : corners) {
            int self = corner[0] * 2;
            int acrossX = corner[1] * 2;
            int acrossY = corner[2] * 2;
            for (int k = 0; k < 2; k++) {
                result[self + k] = c[self + k]
                        + (c[acrossX + k] - c[self + k]) * cutX
                        + (c[acrossY + k] - c[self + k]) * cutY;
            }
        }
        return result;
    }

    /**
     * Gives the current sizes to the filter; subclasses with a filter chain give them to it.
     */
    public void updateViewport() {
        if (filter != null) {
            filter.setInputSize(videoWidth, videoHeight);
            filter.setOutputSize(surfaceWidth, surfaceHeight);
        }
    }

    /**
     * Replaces the screen filter by one of the given type (none for NONE), on the GL thread.
     */
    public void setFilter(FilterFactory.FilterType filterType) {
        // Queued, so the filter is replaced on the GL thread, where its GL calls can run.
        queueEvent(new ApplyFilterRunnable(this, filterType));
    }

    /**
     * Starts recording into the mp4 at path: the video has the view's shape, scaled down to at
     * most MAX_VIDEO_AREA pixels; frames follow from the next drawn one.
     */
    public void prepareRecording(String path) {
        int width = surfaceWidth;
        int height = surfaceHeight;
        // Before the first onSurfaceChanged there is no size, so no recording starts.
        if (width <= 0 || height <= 0) {
            return;
        }
        // A 1080x1920 view has 2,073,600 px, giving a scale of about 0.385 and 416 x 739, which is
        // made even as 416 x 738 = 307,008 px. Views of at most 307,200 px keep scale 1.
        float scale = Math.min(1.0f, (float) Math.sqrt((float) MAX_VIDEO_AREA / ((float) width * height)));
        // Even sizes, as the encoder's YUV 4:2:0 frames need.
        outputVideoWidth = Math.round(width * scale) & ~1;
        outputVideoHeight = Math.round(height * scale) & ~1;
        windowRect = new Rect(0, 0, outputVideoWidth, outputVideoHeight);
        VideoRecorder newRecorder = new VideoRecorder(path, outputVideoWidth, outputVideoHeight);
        // The recorder is published only after start succeeds; on failure nothing changes and the
        // recording flag is not set.
        if (newRecorder.start()) {
            recorder = newRecorder;
            // The flag is set on the GL thread, so the next drawn frame makes the window.
            queueEvent(new EnableRenderRunnable(this));
        }
    }

    /**
     * Stops recording; the mp4 is complete when this returns. Any thread, any number of times.
     */
    public void releaseResources() {
        // Queued before stop. The recorder stays set, so the next drawn frame frees its window and
        // clears the field, while stop finishes the file without waiting for the GL thread.
        queueEvent(new DisableRenderRunnable(this));
        VideoRecorder current = recorder;
        if (current != null) {
            current.stop();
        }
    }
}
