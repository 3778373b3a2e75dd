/*
 * Shows a theme's bitmaps in turn, one every 500 ms, by handing each to the view as its pending
 * bitmap. It runs while the theme is active and the thread is not interrupted, then clears the
 * bitmap and texture id.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

import com.nordafen.im.snap.base.OESGLView;

public class SlideshowThread extends Thread {

    final OESGLView view;
    final Bitmap[] bitmaps;

    public SlideshowThread(OESGLView view, Bitmap[] bitmaps) {
        this.view = view;
        this.bitmaps = bitmaps;
    }

    @Override
    public void run() {
        int imIndex = 0;
        // Half a second per image, so two images a second.
        int period = 1000 / 2;
        while (OESGLView.isThemeActive(view) && !Thread.interrupted()) {
            OESGLView.setPendingBitmap(view, bitmaps[imIndex]);
            // The wrap uses the theme info's image id count, for example 3 ids gives 0, 1, 2, 0,
            // so bitmaps needs at least that many entries.
            imIndex = (++imIndex) % OESGLView.getThemeInfo(view).imageIds.length;
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                // Setting the flag again makes Thread.interrupted in the loop condition end the
                // loop.
                Thread.currentThread().interrupt();
            }
        }
        OESGLView.setPendingBitmap(view, null);
        OESGLView.setTextureId(view, -1);
    }


}
