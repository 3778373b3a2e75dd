package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL texture helpers of the filter pipeline: camera/video (OES) textures, uploads of RGBA buffers
 * and bitmaps, images from the assets, and the quad and texture coordinates every filter draws
 * with. All GL calls must run on a thread with a current GL context.
 */
public class TextureUtils {

    /**
     * No texture: callers keep -1 until the first upload creates one.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Full-view quad as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates that keep a rendered texture (a framebuffer's) the right way up: its
     * first row is the bottom of the picture.
     */
    public static final float[] TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates that show uploaded pixels (first row = top of the picture, as bitmaps
     * and decoded video frames have it) the right way up; rotations and flips start from here.
     */
    private static final float[] TEXTURE_UPRIGHT = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * A new texture for a SurfaceTexture (camera preview or video decoder output).
     */
    public static int createExternalTexture() {
        // newTexture leaves the texture bound. Unbinding the external target means this call
        // leaves no texture bound there on the active unit, unlike create2DTexture.
        int texture = newTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return texture;
    }

    /**
     * Same as createExternalTexture: the texture is an external (OES) one, not a 2D one.
     */
    public static int createTexture() {
        return createExternalTexture();
    }

    public static int generateTextureId() {
        return createExternalTexture();
    }

    /**
     * Uploads RGBA pixels of the given size into texId, or into a new texture when texId is -1;
     * returns the texture used. The texture is bound on the active texture unit.
     */
    public static int loadTexture(Buffer rgba, int width, int height, int texId) {
        // create2DTexture leaves the new texture bound, so both branches end with texId bound on
        // GL_TEXTURE_2D before the upload.
        if (texId == NO_TEXTURE) {
            texId = create2DTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        }
        // The upload reads from the buffer's position, so rewinding starts it at the first pixel
        // even after relative puts. The buffer must hold width * height * 4 bytes, e.g. 640 x 480
        // needs 1,228,800.
        rgba.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        return texId;
    }

    public static int updateTexture(Buffer rgba, int width, int height, int texId) {
        return loadTexture(rgba, width, height, texId);
    }

    /**
     * Uploads a bitmap into texId, or into a new texture when texId is -1; returns the texture
     * used. With recycle the bitmap is recycled afterwards.
     */
    public static int loadTexture(Bitmap bitmap, int texId, boolean recycle) {
        if (texId == NO_TEXTURE) {
            texId = create2DTexture();
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        }
        // Format and size come from the bitmap. The texture must already be bound, which the
        // branches above ensure.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Recycled only after the upload. The caller must not use the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        return texId;
    }

    public static int updateTexture(Bitmap bitmap, int texId) {
        return loadTexture(bitmap, texId, false);
    }

    /**
     * The image at assets/&lt;path&gt;, or null when there is none.
     */
    public static Bitmap loadAssetImage(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            // decodeStream gives null for data it cannot decode, so null also means an undecodable
            // file, without a log line.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            AppLog.w("TextureUtils", "no asset image " + path);
            return null;
        } finally {
            // Closed on every path. A failed close is ignored because the result is already
            // decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * An empty 2D texture with linear filtering and clamped edges, left bound on the active unit.
     */
    public static int create2DTexture() {
        return newTexture(GLES20.GL_TEXTURE_2D);
    }

    /**
     * The texture stays bound on target when this returns, and the callers rely on that.
     */
    private static int newTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        // No mipmaps are ever made, so only linear or nearest filtering fits. External textures
        // allow nothing else.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping to the edge is required for external textures and for non-power-of-two 2D
        // textures in GLES 2.0.
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    /**
     * Texture coordinates (for the corners of CUBE) that show uploaded pixels turned clockwise by
     * the rotation, then mirrored. A camera frame sampled through its SurfaceTexture matrix is the
     * other way up, so camera callers pass flipVertical to get it upright.
     */
    public static float[] textureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // A copy, so the shared template is never changed.
        float[] coords = TEXTURE_UPRIGHT.clone();
        // rotation.ordinal() is taken as the number of clockwise quarter turns.
        for (int turn = 0; turn < rotation.ordinal(); turn++) {
            // One quarter turn clockwise of the picture: (u, v) -> (v, 1 - u) at every corner.
            for (int i = 0; i < coords.length; i += 2) {
                float u = coords[i];
                coords[i] = coords[i + 1];
                // Example: the bottom-left corner starts at (0, 1) and becomes (1, 1) after one
                // turn.
                coords[i + 1] = 1.0f - u;
            }
        }
        // Flips come after the turns, so they mirror the already turned picture.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }

    /**
     * Four bytes per float, e.g. the 8 floats of CUBE take 32 bytes. Native order is what GL
     * expects. The position goes back to 0 so the first vertex is read first.
     */
    public static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
