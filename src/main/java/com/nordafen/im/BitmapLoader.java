/*
 * Turns drawables into bitmaps and image files into Base64 JPEG text for upload. The resource
 * loaders all go through decodeResource with the app context. encodeImage decodes a subsampled
 * bitmap through BitmapUtils.decodeFile, scales it so its longer side is at most 720, and
 * compresses it at quality 90.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps from the app's drawables, and picked images made small enough to upload: scaled to fit
 * 720 x 720, JPEG, as Base64 text.
 */
public class BitmapLoader {

    private static final int UPLOAD_MAX_SIZE = 720;
    private static final int UPLOAD_QUALITY = 90;

    public static Bitmap decodeResource(int drawableId) {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), drawableId);
    }

    public static Bitmap load(int drawableId) {
        return decodeResource(drawableId);
    }

    public static Bitmap fromResource(int drawableId) {
        return decodeResource(drawableId);
    }

    public static Bitmap loadResource(int drawableId) {
        return decodeResource(drawableId);
    }

    /**
     * Null when the file cannot be decoded.
     */
    public static String encodeImage(String path) {
        // Subsampling halves only while both sides stay at least 720, so the bitmap can still be
        // larger: for example, 3000 x 2000 decodes at sample size 2 to 1500 x 1000.
        Bitmap bitmap = BitmapUtils.decodeFile(path, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE);
        if (bitmap == null) {
            return null;
        }
        // For that 1500 x 1000 bitmap, scale is about 2.08, which gives 720 x 480; at 1 or less
        // the bitmap keeps its size.
        float scale = Math.max(bitmap.getWidth(), bitmap.getHeight()) / (float) UPLOAD_MAX_SIZE;
        if (scale > 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        // NO_WRAP keeps the Base64 text on a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String compressImage(String path) {
        return encodeImage(path);
    }
}
