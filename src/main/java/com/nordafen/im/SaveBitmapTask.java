/*
 * Turns raw RGBA pixels into a bitmap and saves it as a JPEG at the given path.
 * BitmapUtils.processForSave runs on the bitmap before it is written. The photo callback fires
 * once the task is done.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

import com.nordafen.im.snap.base.OESGLView;

import java.io.File;
import java.nio.ByteBuffer;

public class SaveBitmapTask extends TaskRunner.BackgroundTask {

    final OESGLView view;
    final int width;
    final int height;
    final ByteBuffer pixels;
    final String filePath;
    final OESGLView.PhotoCallback callback;

    public SaveBitmapTask(OESGLView view, int width, int height, ByteBuffer pixels, String filePath, OESGLView.PhotoCallback callback) {
        this.view = view;
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void execute() {
        // ARGB_8888 uses 4 bytes per pixel, so pixels must hold width * height * 4 bytes from its
        // current position, for example 8,294,400 for 1080 x 1920.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        // The processed bitmap replaces the raw one before it is written.
        bitmap = BitmapUtils.processForSave(bitmap);
        File photo = new File(filePath);
        // Written as JPEG at quality 100, the highest setting.
        ImageFileUtils.saveBitmap(bitmap, photo, Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public void callback(Exception exception) {
        // Runs even if saving failed; the callback checks the saved file.
        callback.onPhotoReady();
    }


}
