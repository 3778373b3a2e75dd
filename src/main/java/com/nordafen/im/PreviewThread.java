/*
 * Plays a theme's animation into an OES camera view on its own thread. It starts the grabber and
 * records the image size, then grabs one frame per frame interval into the view's pending buffer,
 * looping back to the start at the end. The loop runs while the theme stays active and the thread
 * is not interrupted. On exit it clears the buffer, size and texture id, then stops, releases and
 * drops the animation.
 */
package com.nordafen.im;

import com.nordafen.im.snap.base.OESGLView;

import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

import java.nio.Buffer;

public class PreviewThread extends Thread {

    final OESGLView view;

    public PreviewThread(OESGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            // If start throws, the loop below still runs, and the buffer size stays at its
            // previous values.
            OESGLView.getThemeAnimation(view).start();
            OESGLView.setBufferWidth(view, OESGLView.getThemeAnimation(view).getImageWidth());
            OESGLView.setBufferHeight(view, OESGLView.getThemeAnimation(view).getImageHeight());
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
        try {
            // Frame period in milliseconds, for example 1000 / 25 fps gives 40.
            long frameInterval = (long) (1000.0 / OESGLView.getThemeAnimation(view).getFrameRate());
            while (OESGLView.isThemeActive(view) && !Thread.interrupted()) {
                long t0 = System.currentTimeMillis();
                // The view's monitor is held while a frame is grabbed and handed over.
                synchronized (view) {
                    Frame frame = OESGLView.getThemeAnimation(view).grabImage();
                    if (frame == null) {
                        // end of the animation: start over
                        OESGLView.getThemeAnimation(view).restart();
                        // continue skips the sleep, so the first frame after a restart is grabbed
                        // at once.
                        continue;
                    }
                    OESGLView.setPendingBuffer(view, frame.image[0]);
                }
                try {
                    long t1 = System.currentTimeMillis();
                    long wait = t1 - t0;
                    // Sleeps for what is left of the period, for example 40 minus 15 spent gives
                    // 25; an overrun sleeps 0.
                    Thread.sleep(wait > frameInterval ? 0 : frameInterval - wait);
                } catch (InterruptedException e) {
                    // Setting the flag again makes Thread.interrupted in the loop condition see it
                    // and end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
        try {
            OESGLView.setPendingBuffer(view, (Buffer) null);
            OESGLView.setBufferWidth(view, 0);
            OESGLView.setBufferHeight(view, 0);
            // A texture id of -1 resets the view's texture id for the theme image.
            OESGLView.setTextureId(view, -1);
            OESGLView.getThemeAnimation(view).stop();
            OESGLView.getThemeAnimation(view).release();
            OESGLView.setThemeAnimation(view, null);
        } catch (FrameGrabber.Exception e) {
            e.printStackTrace();
        }
    }


}
