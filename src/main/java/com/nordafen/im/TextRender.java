/*
 * Shows a text message for a fixed 2000 ms. start() runs TextTask to advance position and finish
 * the render, and renderFrame only maps a scrub fraction to position. The frame holds no picture
 * of its own; getFirstFrame returns the shared placeholder.
 */
package com.nordafen.im;

public class TextRender extends MessageRender {

    private Runnable textTask = new TextTask(this);

    public TextRender(ChatMessage chatMessage) {
        super(chatMessage);

        duration = 2000L;

        frame = new PlaybackItem(ChatMessage.MessageType.TEXT);
        frame.message = message;

        AppLog.d("TextRender","TextRender message status :" + message.status.toString());
    }

    public void start() {
        // Only an exact 2000 resets to 0; TextTask already zeroes position when it finishes.
        position = position == duration ? 0 : position;
        AppLog.d("TextRender", "TextRender Start Time:" + position + "Text :" + message.text );
        super.start();
        listener.onRenderStarted(this);
        startWorker(textTask);
    }

    public void pause() {
        super.pause();
        listener.onRenderPaused(this);
    }

    public void release(){
        position = 0;
        frame.bitmap = null;
    }

    public void reset() {
        AppLog.d("TextRender", "TextRender reset");
        position = 0;
        frame.bitmap = null;
    }

    public void setMessage(ChatMessage chatMessage) {
        super.setMessage(chatMessage);
        frame.message = message;
    }

    public PlaybackItem renderFrame(float position) {
        // E.g. 0.5 sets position 1000 ms; the frame itself is returned unchanged.
        this.position = (long) (duration * position);

        return frame;
    }

    public void onSeek(float position) {
        listener.onRenderSeeked(this);
    }

    public PlaybackItem getFirstFrame() {
        PlaybackItem frame = new PlaybackItem();
        frame.bitmap = placeholderBitmap;
        return frame;
    }
}
