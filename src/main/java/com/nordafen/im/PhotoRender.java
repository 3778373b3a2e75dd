/*
 * Shows a photo message for a fixed 2000 ms with a fade-in and fade-out. start() launches
 * PhotoTask, which loads the picture if needed, advances position and finishes the render.
 * renderFrame serves scrubbing by setting position from a fraction and loading the same bitmap.
 * Both use loadBitmap, which decodes at screen size and applies the photo's rotation, and
 * updateAlpha, which writes the fade into frame.progress.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;

public class PhotoRender extends MessageRender {
    Bitmap bitmap;
    int viewWidth;
    int viewHeight;

    private Runnable loadTask = new PhotoTask(this);

    public PhotoRender(ChatMessage chatMessage) {
        super(chatMessage);
        duration = 2000L;

        frame = new PlaybackItem(ChatMessage.MessageType.PHOTO);
        frame.message = message;

        AppLog.d("PhotoRender","PhotoRender message status :" + message.status.toString());
        viewWidth = DensityUtil.getScreenWidth(AppContext.getInstance());
        viewHeight = DensityUtil.getScreenHeight(AppContext.getInstance());
    }

    public void start() {
        String path = message.media.path;
        if (path != null && new File(path).exists()) {
            // A position at or past the end restarts from 0, so replaying a finished photo shows
            // it again.
            position = position >= duration ? 0 : position;
            AppLog.d("PhotoRender", "PhotoRender Start ---- " + message.media.path + "current Time :" + position);
            super.start();
            // Assumes listener is set before start().
            listener.onRenderStarted(this);
            startWorker(loadTask);
        }
    }

    public void pause() {
        super.pause();
        // As in start(), the listener is called unchecked, so pause() also needs it set.
        listener.onRenderPaused(this);
    }

    public void release() {
        position = 0;
        frame.bitmap = null;
        try {
            if (bitmap != null) {
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void reset(){
        AppLog.d("PhotoRender", "PhotoRender reset");
        position = 0;
        frame.bitmap = null;

        try {
            if (bitmap != null) {
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(ChatMessage chatMessage) {
        super.setMessage(chatMessage);
        frame.message = message;
    }

    public PlaybackItem renderFrame(float position) {
        if (message.media.path == null) {
            frame.bitmap = placeholderBitmap;
            return frame;
        }

        // position is a fraction here; e.g. 0.5 gives 1000 ms at full opacity.
        this.position = (long) (duration * position);

        if(bitmap == null){
            bitmap = loadBitmap(message.media.path);
        }

        frame.bitmap = bitmap;
        // A failed decode shows the placeholder but leaves bitmap null, so the next call tries to
        // load again.
        if (frame.bitmap == null) {
            frame.bitmap = placeholderBitmap;
        }

        updateAlpha();
        return frame;
    }

    public void onSeek(float position) {
        listener.onRenderSeeked(this);
    }

    public PlaybackItem getFirstFrame() {
        PlaybackItem frame = new PlaybackItem();
        frame.bitmap = loadBitmap(message.media.path);
        if (frame.bitmap == null) {
            frame.bitmap = placeholderBitmap;
        }

        return frame;
    }

    Bitmap loadBitmap(String path) {
        // The screen size is passed as the decode target, and a null result is returned as is.
        Bitmap bmpPic = BitmapUtils.decodeFile(path, viewWidth, viewHeight);

        if (bmpPic == null) {
            return null;
        }

        // Rotates by the recorded orientation.
        int degree = PhotoConverter.readRotation(message.media.path);
        // A non-zero degree yields a new rotated bitmap; e.g. 90 swaps its width and height.
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree);
            bmpPic = Bitmap.createBitmap(bmpPic, 0, 0, bmpPic.getWidth(), bmpPic.getHeight(), matrix, false);
        }

        return bmpPic;
    }

    // Fades in during the first 500 ms and out during the last 500 ms
    final void updateAlpha() {
        // With duration 2000, position 250 gives 0.5, 1000 gives 1 and 1750 gives 0.5; 1500 falls
        // to the last branch and gives 1.
        if (position < duration - 500 && position > 500) {
            frame.progress = 1;
        } else if (position <= 500) {
            frame.progress = position / 500f;
        } else if (position >= 1500) {
            frame.progress = (duration - position) / 500f;
        }
    }
}
