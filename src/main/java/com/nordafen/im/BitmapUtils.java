package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding with subsampling, saving to a file, and the vertical flip of a GL read-back.
 */
public class BitmapUtils {

    /**
     * Decodes the file, subsampled by a power of two so that it is not needlessly larger than
     * reqWidth x reqHeight. A size of 0 or less decodes at full size. Null when the file cannot
     * be decoded.
     */
    public static Bitmap decodeFile(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills in the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while half the image still covers both requested sides: 4000
            // x 3000 for 720 x 720 gives 4, which decodes to 1000 x 750.
            while (options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        // Must be reset, or the second decode would also return only the bounds and no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        return decodeFile(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeFile(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeFile(path, reqWidth, reqHeight);
    }

    /**
     * Writes the bitmap to the file; a failure is logged and leaves whatever was written.
     */
    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.flush();
        } catch (IOException e) {
            // Only IOException is caught here. The partly written file stays on disk.
            AppLog.e("BitmapUtils", "saveBitmap " + file + " failed: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Pixels read back from GL start at the bottom row, so the image is flipped vertically.
     */
    public static Bitmap processForSave(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1f, -1f);
        // Filtering is off because a pure flip needs no resampling.
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // createBitmap can hand back the input itself, and recycling it then would free the
        // result. In every other case the input is recycled, so callers must not use it
        // afterwards.
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }
}
