/*
 * Base for renders that each play one chat message in a sequence. It holds the shared status,
 * timing and frame fields that subclasses and their worker tasks read and write, plus the
 * RenderListener that hears about progress, starts, pauses, seeks and hand-over to the next
 * render. Renders chain through nextRender, each starting at the previous one's startOffset plus
 * duration. start(), pause() and stop() here only change status; subclasses add playback and call
 * startWorker to run their loop.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

public abstract class MessageRender {
    public static final int MESSAGE_STATUS_ERROR = -4;
    public static final int MESSAGE_STATUS_FINISHED = -2;
    public static final int MESSAGE_STATUS_PAUSED = -3;
    public static final int MESSAGE_STATUS_PLAYING = -1;
    /**
     * At 15 frames per second, FRAME_TIME is 1000 / 15 = 66 ms by integer division.
     */
    public static final int FRAME_RATE = 15;
    // Frame interval in milliseconds
    public static final long FRAME_TIME = 1000 / FRAME_RATE;

    /**
     * One placeholder shared by all renders, loaded by the first render constructed.
     */
    public static Bitmap placeholderBitmap;

    public interface RenderListener {

        void onRenderProgress(final MessageRender render,
                              final float progress);

        void onRenderFinished(final MessageRender render,
                              final MessageRender next);

        void onRenderSeeked(final MessageRender render);

        void onRenderStarted(final MessageRender render);

        void onRenderPaused(final MessageRender render);

        void onFrameUpdated(PlaybackItem frame);
    }

    public RenderListener listener;
    public ChatMessage message;
    public MessageRender nextRender;
    public PlaybackItem frame;
    /**
     * Renders start as FINISHED, so no worker loop runs before start().
     */
    public int status = MESSAGE_STATUS_FINISHED;
    public long duration = 0;
    /**
     * position is milliseconds into this message; startOffset is where the message begins in the
     * whole sequence.
     */
    public long position = 0;
    public long startOffset = 0;
    public float progress = 0;
    private Thread worker;

    public void setListener(RenderListener listener) {
        this.listener = listener;
    }

    public abstract PlaybackItem renderFrame(float position);

    public abstract void onSeek(float progress);

    public abstract void release();

    /**
     * The offset is computed at call time, so this render's startOffset and duration must be set
     * first; e.g. offset 2000 and duration 3000 start the next render at 5000.
     */
    public void setNextRender(MessageRender render) {
        this.nextRender = render;
        if (nextRender != null) {
            nextRender.setStartOffset(startOffset + duration);
        }
    }

    public MessageRender getNextRender() {
        return nextRender;
    }

    public long getDuration() {
        return duration;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void reset() {
    }

    public ChatMessage getMessage() {
        return message;
    }

    public PlaybackItem getFirstFrame() {
        return null;
    }

    public MessageRender(ChatMessage message) {
        this.message = message;

        if (MessageRender.placeholderBitmap == null) {
            MessageRender.placeholderBitmap = BitmapLoader.loadResource(R.drawable.main_session_no_chat);
        }
    }

    public int getStatus() {
        return status;
    }

    public void start() {
        status = MESSAGE_STATUS_PLAYING;
    }

    /**
     * Runs the task on this render's worker thread. A live worker is woken instead: it waits on
     * this render while paused and nothing notifies it, so the interrupt ends that wait.
     */
    void startWorker(Runnable task) {
        if (worker == null || !worker.isAlive()) {
            worker = new Thread(task);
            worker.start();
        } else {
            worker.interrupt();
        }
    }

    public void pause() {
        if (status != MESSAGE_STATUS_FINISHED) {
            status = MESSAGE_STATUS_PAUSED;
        }
    }

    public void stop(){
        status = MESSAGE_STATUS_FINISHED;
    }

    public void setMessage(ChatMessage chatMessage) {
        message = chatMessage;
    }
}
