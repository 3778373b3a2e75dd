/*
 * Worker loop behind PhotoRender.start(). Each pass loads the bitmap if it is still missing,
 * refreshes the frame's bitmap and fade, advances position, and reports progress and the frame. It
 * waits on the render's monitor while PAUSED and exits when status becomes FINISHED. It sets
 * FINISHED itself and calls onRenderFinished with the next render once position reaches duration.
 */
package com.nordafen.im;

import static com.nordafen.im.MessageRender.FRAME_TIME;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_FINISHED;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PAUSED;

class PhotoTask implements Runnable {


    final PhotoRender photoRender;

    PhotoTask(PhotoRender photoRender) {
        this.photoRender = photoRender;
    }

    @Override
    public void run() {
        while (photoRender.status != MESSAGE_STATUS_FINISHED) {
            if (photoRender.status == MESSAGE_STATUS_PAUSED) {
                synchronized (photoRender) {
                    try {
                        photoRender.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            if (photoRender.status == MESSAGE_STATUS_FINISHED) {
                break;
            }

            long startTime = System.currentTimeMillis();

            // Loads, rotated as renderFrame loads it, if renderFrame has not already set the bitmap.
            if (photoRender.bitmap == null && photoRender.message.media.path != null) {
                AppLog.d("PhotoRender", "PHOTO RENDER onFrameAvailable : ");
                photoRender.bitmap = photoRender.loadBitmap(photoRender.message.media.path);
            }


            photoRender.frame.bitmap = photoRender.bitmap;
            photoRender.updateAlpha();

            long waitTime = System.currentTimeMillis() - startTime;
            waitTime = (waitTime > FRAME_TIME) ? 0 : FRAME_TIME - waitTime;
            // position grows by the coming sleep, or by FRAME_TIME when the pass took longer and
            // no sleep follows; e.g. a 10 ms pass adds 56 ms.
            photoRender.position += (waitTime == 0) ? FRAME_TIME : waitTime;

            // startOffset sits on both sides, so this tests position >= duration; with 2000 ms the
            // photo ends after about 31 passes of 66 ms.
            if ((photoRender.startOffset + photoRender.position) >= (photoRender.startOffset + photoRender.duration)) {
                AppLog.d("PhotoRender", "PhotoRender Complete");
                photoRender.status = MESSAGE_STATUS_FINISHED;
                // Finishing breaks before the progress and frame updates, so the listener last
                // hears a progress below 1.
                photoRender.listener.onRenderFinished(photoRender, photoRender.nextRender);
                break;
            }
            photoRender.listener.onRenderProgress(photoRender, photoRender.position / (float) photoRender.duration);
            photoRender.listener.onFrameUpdated(photoRender.frame);

            if (waitTime != 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ignored) {
                }
            }

        }
    }
}
