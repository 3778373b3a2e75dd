/*
 * Worker loop behind TextRender.start(). Each pass advances position by one frame interval and
 * reports progress; after duration it sets FINISHED and hands the next render to onRenderFinished.
 * It waits on the render's monitor while PAUSED and leaves the loop whenever status is FINISHED.
 */
package com.nordafen.im;

import static com.nordafen.im.MessageRender.FRAME_TIME;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_FINISHED;
import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PAUSED;

class TextTask implements Runnable {


    final TextRender textRender;

    TextTask(TextRender textRender) {
        this.textRender = textRender;
    }

    @Override
    public void run() {
        while (textRender.status != MESSAGE_STATUS_FINISHED) {
            if (textRender.status == MESSAGE_STATUS_PAUSED) {
                synchronized (textRender) {
                    try {
                        textRender.wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            if (textRender.status == MESSAGE_STATUS_FINISHED) {
                break;
            }
            long startTime = System.currentTimeMillis();
            // Taken before any work, the elapsed time is about 0, so each pass adds and sleeps
            // about 66 ms; 2000 ms takes 31 passes.
            long waitTime = System.currentTimeMillis() - startTime;
            waitTime = (waitTime > FRAME_TIME) ? 0 : FRAME_TIME - waitTime;
            textRender.position += (waitTime == 0) ? FRAME_TIME : waitTime;

            // Progress is reported before the end check, so the final pass reports a value above
            // 1, e.g. 2046 / 2000.
            textRender.listener.onRenderProgress(textRender, textRender.position / (float) textRender.duration);

            if ((textRender.startOffset + textRender.position) >= (textRender.startOffset + textRender.duration)) {
                AppLog.d("TextRender", "TextRender Complete");
                textRender.status = MESSAGE_STATUS_FINISHED;
                textRender.listener.onRenderFinished(textRender, textRender.nextRender);
                // Resetting to 0 after finishing lets the next start() begin from the start.
                textRender.position = 0;

                break;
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
