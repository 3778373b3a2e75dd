/*
 * Worker loop for an audio render. About once per FRAME_TIME it reads the MediaPlayer position,
 * turns it into progress, and pushes progress and the current frame to the listener. It shares
 * status, position and progress with AudioRender. While paused it blocks on the render's monitor,
 * and it ends once status becomes FINISHED, which stop(), completion or an error set.
 */
package com.nordafen.im;

import static com.nordafen.im.MessageRender.FRAME_TIME;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_FINISHED;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PAUSED;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PLAYING;

class AudioProgressTask implements Runnable {


    final AudioRender audioRender;

    AudioProgressTask(AudioRender audioRender) {
        this.audioRender = audioRender;
    }

    @Override
    public void run() {
        while (audioRender.status != MESSAGE_STATUS_FINISHED) {

            if (audioRender.status == MESSAGE_STATUS_PAUSED) {
                synchronized (audioRender) {
                    try {
                        audioRender.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            if (audioRender.status == MESSAGE_STATUS_FINISHED) {
                break;
            }

            long startTime = System.currentTimeMillis();
            // Elapsed time is taken before any work, so it comes out near 0 and each pass sleeps
            // close to FRAME_TIME, which is 66 ms.
            long waitTime = System.currentTimeMillis() - startTime;
            waitTime = (waitTime > FRAME_TIME) ? 0 : FRAME_TIME - waitTime;

            if (audioRender.status == MESSAGE_STATUS_PLAYING && audioRender.player != null && audioRender.player.isPlaying()) {
                audioRender.position = audioRender.player.getCurrentPosition();
                // The player's own duration is used when it reports one; e.g. position 3000 ms of
                // 12000 ms gives progress 0.25.
                long currentDuration = (audioRender.player.getDuration() > 0 ? audioRender.player.getDuration() : audioRender.duration);
                audioRender.progress = audioRender.position / (float)currentDuration;

                audioRender.listener.onRenderProgress(audioRender, audioRender.progress);
                audioRender.listener.onFrameUpdated(audioRender.frame);
            }

            if (waitTime != 0) {
                try {
                    Thread.sleep(waitTime);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
