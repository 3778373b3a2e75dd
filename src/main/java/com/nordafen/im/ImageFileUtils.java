package com.nordafen.im;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Bitmap saving under another name; see BitmapUtils.
 */
public class ImageFileUtils {

    public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        // Only forwards; the saving behaviour lives in BitmapUtils.
        BitmapUtils.saveBitmap(bitmap, file, format, quality);
    }
}
