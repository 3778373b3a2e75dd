/*
 * Reads a photo's size and EXIF rotation and writes a smaller, upright JPEG copy. Sizes come from
 * a bounds-only decode, which fills outWidth and outHeight without allocating pixels. The limit is
 * convert_photo_width by convert_photo_height, 720 by 1280 by default. needsCompress compares
 * pixel counts with it, and convertPhoto decodes, scales to fit it, rotates and saves.
 */
package com.nordafen.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class PhotoConverter {

    public static BitmapFactory.Options decodeBounds(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        return options;
    }

    /**
     * Maps the EXIF orientation to clockwise degrees; mirrored, undefined or other values give 0.
     */
    public static int readRotation(String fileName) {
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(fileName);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            // unreadable EXIF data means no rotation
        }
        return rotation;
    }

    /**
     * False for a missing path or a directory; otherwise true when the photo has more pixels than
     * the limit, as 3000x4000 does against 720x1280.
     */
    public static boolean needsCompress(String fileName) {
        File f = new File(fileName);
        if (!f.exists() || f.isDirectory()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);

        int width = ConfigManager.getInt(AppContext.getContext(), "convert_photo_width", 720);
        int height = ConfigManager.getInt(AppContext.getContext(), "convert_photo_height", 1280);

        return options.outWidth * options.outHeight > width * height;
    }

    public static boolean convertPhoto(Context context, String src, String dst) {
        File destFile = new File(dst);
        // Any earlier destination file is removed before writing.
        if (destFile.exists()) {
            destFile.delete();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);

        int width = ConfigManager.getInt(AppContext.getContext(), "convert_photo_width", 720);
        int height = ConfigManager.getInt(AppContext.getContext(), "convert_photo_height", 1280);

        // The limit is turned to the photo's orientation, and the larger ratio is used so both
        // sides fit: 4000x3000 against 1280x720 gives max(3.125, 4.17), about 4.17, and a 960x720
        // result.
        float targetWidth = options.outWidth > options.outHeight ? height : width;
        float targetHeight = options.outWidth > options.outHeight ? width : height;

        float scale = Math.max(options.outWidth / targetWidth, options.outHeight / targetHeight);
        // The sampled decode is then scaled to the size computed from the file's full dimensions,
        // not from the sampled ones.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(src, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (options.outWidth / scale), (int) (options.outHeight / scale), true);

        int rotation = readRotation(src);

        // Rotation comes after scaling, so at 90 or 270 degrees the saved width and height are
        // swapped.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        }
        BitmapUtils.saveBitmap(bitmap, destFile, Bitmap.CompressFormat.JPEG, 100);
        Logger.i("PhotoConverter", "Convert photo file complete. " + dst);
        return true;
    }
}
