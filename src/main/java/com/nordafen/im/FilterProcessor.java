package com.nordafen.im;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Applies a filter to a bitmap away from any view (the filter list's thumbnails): makes its own
 * off-screen GL context on the calling thread, draws the bitmap through the filter into a
 * framebuffer of the same size and reads the result back.
 */
public class FilterProcessor {

    /**
     * The filtered copy of src, turned and mirrored as asked; src itself when there is no filter
     * or no GL context can be made.
     */
    public static Bitmap applyFilter(Bitmap src, ImageFilter filter, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        if (filter == null) {
            return src;
        }
        // A quarter turn swaps the sides: a 640x480 bitmap turned by 90 gives 480x640.
        boolean turned = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
        int width = turned ? src.getHeight() : src.getWidth();
        int height = turned ? src.getWidth() : src.getHeight();

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version goes to index 0 and the minor version to index 1.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            AppLog.e("FilterProcessor", "no EGL display");
            return src;
        }
        // 8-bit RGBA matches the ARGB_8888 bitmap read back; GLES 2 and pbuffer support are needed
        // for the context and surface below.
        int[] configAttributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // At most one config is asked for; count[0] is 0 when none matches.
        if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            AppLog.e("FilterProcessor", "no EGL config");
            return src;
        }
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // Drawing goes to a framebuffer; the pbuffer is only there to make the context current.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        EGL14.eglMakeCurrent(display, surface, surface, context);

        Bitmap result;
        // One filter object may be asked for twice at once (two rows of the same type).
        synchronized (filter) {
            filter.init();
            // The input is the bitmap as stored, and the output has the turned size.
            filter.setInputSize(src.getWidth(), src.getHeight());
            filter.setOutputSize(width, height);

            int[] frameBuffer = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            int target = TextureUtils.create2DTexture();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, target, 0);
            int source = TextureUtils.loadTexture(src, TextureUtils.NO_TEXTURE, false);

            // Read back from the bottom row up, the framebuffer gives the rows top first when the
            // bitmap is drawn the other way up; hence the flipped vertical flag.
            FloatBuffer cube = TextureUtils.createFloatBuffer(TextureUtils.CUBE);
            FloatBuffer coords = TextureUtils.createFloatBuffer(
                    TextureUtils.textureCoords(rotation, flipHorizontal, !flipVertical));
            // The viewport must match the framebuffer, not the 1x1 pbuffer.
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            filter.draw(source, cube, coords);

            // 4 bytes per RGBA pixel: 480x640 needs 1,228,800 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            // copyPixelsFromBuffer reads from the buffer's position, so it must start at 0.
            pixels.position(0);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // GL's RGBA bytes are in the order ARGB_8888 keeps in memory, so the bytes are copied
            // without any reordering.
            result.copyPixelsFromBuffer(pixels);

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            // Frees both the target texture and the uploaded copy of src.
            GLES20.glDeleteTextures(2, new int[]{target, source}, 0);
            // Destroyed with this context, so the filter can be set up again in the next one.
            filter.destroy();
        }

        // The context is released from this thread before it and the surface are destroyed.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        // The display stays initialised: the camera view shares it.
        EGL14.eglReleaseThread();
        return result;
    }
}
