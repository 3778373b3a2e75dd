/*
 * Plays a voice message through the MediaPlayer of a MediaTextureView and draws a bar picture over
 * the shared placeholder for the playback screen. start() seeks or starts the player and launches
 * AudioProgressTask, which polls the player for progress. The seek, completion and error listeners
 * react to player events and set status. setTextureView must come before start() for sound to
 * play. Without a player, start() still sets PLAYING and runs the worker, which then reports
 * nothing.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Path;
import android.graphics.Shader;
import android.media.MediaPlayer;

import com.nordafen.im.chat.widget.MediaTextureView;

import java.io.File;
import java.util.Random;

public class AudioRender extends MessageRender {

    MediaPlayer player;
    private int viewHeight;
    private int viewWidth;
    private Paint paint;
    private Rect bounds = new Rect();
    private Random random;
    /**
     * One screen-sized ARGB_8888 bitmap, reused and drawn over by renderBitmap without clearing;
     * getFirstFrame detaches it.
     */
    private Bitmap bitmap;
    private Matrix matrix;
    private Paint bitmapPaint;
    /**
     * Time of the last redraw in renderFrame; 0 after reset() forces the next call to redraw.
     */
    private long lastFrameTime;

    private MediaPlayer.OnSeekCompleteListener seekListener = new AudioSeekListener(this);
    private MediaPlayer.OnCompletionListener completionListener = new AudioCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new AudioErrorListener(this);
    private Runnable progressTask = new AudioProgressTask(this);

    public AudioRender(ChatMessage chatMessage) {
        super(chatMessage);
        initRenderer();
        duration = chatMessage.media.duration;
    }

    public void setTextureView(MediaTextureView textureView) {
        // With no view or no player, player becomes null and start() only runs the worker.
        if (textureView != null && textureView.getMediaPlayer() != null) {
            player = textureView.getMediaPlayer();
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setOnSeekCompleteListener(seekListener);
        } else {
            player = null;
        }
    }

    public void start() {
        String path = message.media.path;
        // A missing file makes start() a no-op: status, player and listener are left as they were.
        if (path != null && new File(path).exists()) {
            AppLog.d("AudioRender", "AudioRender Start  " + message.media.path + " duration:" + duration);
            // PLAYING must be set before any seek, since AudioSeekListener starts playback only
            // when it sees PLAYING.
            super.start();

            if (player != null) {
                // Progress 1.0 means the clip played through, so it restarts from 0. A stored
                // position that differs from the player's, e.g. 2000 after a scrub, is sought to
                // and played once the seek completes.
                if(progress == 1.0f){
                    position = 0;
                    player.seekTo(0);
                } else if (position != player.getCurrentPosition()) {
                    player.seekTo((int) position);
                } else {
                    player.start();
                }
                listener.onRenderStarted(this);
            }

            // The thread exits only once status becomes FINISHED; a paused one is woken instead of
            // starting another.
            startWorker(progressTask);
        }
    }

    public void pause() {
        super.pause();
        try{
            // Only a playing player is paused, and exceptions are logged so the listener is still
            // told.
            if(player != null && player.isPlaying()){
                player.pause();
            }
        }catch(Exception e){
            AppLog.e("AudioRender", "AudioRender pause exception");
        }

        if (listener != null) {
            listener.onRenderPaused(this);
        }
    }

    public void stop(){
        // FINISHED is set first, so the progress worker leaves its loop at its next check.
        super.stop();
        try {
            if(player!=null){
                player.stop();
            }
        } catch (Exception e) {
            AppLog.e("AudioRender", "AudioRender stop exception");
        }
    }

    public void release() {
        position = 0;
        progress = 0;
        frame.bitmap = null;
        try {
            if (bitmap != null) {
                bitmap = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Synchronized on the render, the same monitor the worker waits on. Unlike release(), it also
     * drops the player and zeroes lastFrameTime.
     */
    public synchronized void reset(){
        AppLog.d("AudioRender","AudioRender reset");

        position = 0;
        progress = 0;
        lastFrameTime = 0;
        frame.bitmap = null;

        try {
            if (bitmap != null) {
                bitmap = null;
            }
        } catch (Exception e) {

        }
        setTextureView(null);
    }

    public void setMessage(ChatMessage chatMessage) {
        super.setMessage(chatMessage);

        frame.message = message;
        if (message.media != null) {
            duration = message.media.duration;
        }

    }

    /**
     * Without a media path, flat bars are drawn and progress stays unchanged; otherwise 0.25 of an
     * 8000 ms message sets position 2000.
     */
    public PlaybackItem renderFrame(float progress) {
        if (message.media.path == null) {
            frame.bitmap = renderBitmap(false);
            return frame;
        }

        this.progress = progress;
        position = (long) (duration * progress);

        // Within 200 ms of the last redraw the previous frame is returned, with the new progress
        // already stored.
        if (System.currentTimeMillis() - lastFrameTime < 200) {
            return frame;
        }

        frame.bitmap = renderBitmap(true);
        lastFrameTime = System.currentTimeMillis();
        return frame;
    }

    public void onSeek(float position) {

    }

    public PlaybackItem getFirstFrame() {
        PlaybackItem frame = new PlaybackItem();
        frame.bitmap = renderBitmap(false);
        // Dropping the reference leaves this bitmap to the returned frame; the next renderBitmap
        // allocates a fresh one.
        bitmap = null;
        return frame;
    }

    private void initRenderer() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(200, 86, 235, 64));
        paint.setStrokeWidth(8);

        // The bar area is centred across the screen and vertically within the height above
        // topMargin; e.g. a 1080 px screen and a 600 px width give startX 540 - 300 = 240.
        int width = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.common_242);
        int height = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.common_64);
        int topMargin = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.common_125);

        viewHeight = DensityUtil.getScreenHeight(AppContext.getInstance());
        viewWidth = DensityUtil.getScreenWidth(AppContext.getInstance());

        int centerLine = viewHeight - topMargin;
        int startX = viewWidth / 2 - width / 2;
        int startY = centerLine / 2 - height / 2;

        bounds.set(startX, startY, startX + width, startY + height);

        frame = new PlaybackItem(ChatMessage.MessageType.AUDIO);
        frame.message = message;
        random = new Random();
    }

    /**
     * When inline is false, magnitude stays 0, so every bar's height computes to 0 and is raised
     * to minHeight, giving a flat line.
     */
    public void drawBars(Canvas canvas, boolean inline) {

        int magnitude = 0;
        if (inline) {
            magnitude = random.nextInt(45);
        }
        // The bars are gathered in one path, the clip for the gradient (Android 9 and later refuse
        // XOR clips).
        Path bars = new Path();
        float minHeight = bounds.height() / 20f;
        int barWidth = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.common_2);
        // Each bar takes one barWidth plus a gap of three; e.g. width 600 and barWidth 4 give
        // barCount 36, so 37 bars start 8 px in and sit 16 px apart.
        int barCount = bounds.width() / barWidth / 4 - 1;
        int x = bounds.left + barWidth * 2;

        // Each bar is cut out of the gradient rectangle by the clip
        for (int offset = 0; offset <= barCount && x < bounds.width() + bounds.left ; offset++, x = x + barWidth * 4) {
            double startX = x;
            double endX = startX + barWidth;
            double scale = bounds.height() - 8;

            // Offsets past the middle mirror back, so heights are symmetric about the centre bar.
            float angle = offset > barCount / 2 ? barCount - offset : offset;
            double amplitude = Math.abs(scale * Math.sin(angle / barCount * 2.0f * 1.5 * Math.PI)) / 2;
            float h = (float) ((float) (Math.sin(angle / barCount * 2.0f) * amplitude + amplitude + 8) * (magnitude / 45f * Math.random()));
            if (h < minHeight) {
                h = minHeight;
            }
            float topS = bounds.top + (bounds.height() - h) / 2;
            float bottomS = bounds.top + bounds.height() - (bounds.height() - h) / 2;
            bars.addRect((float)startX, topS, (float)endX, bottomS, Path.Direction.CW);
        }

        LinearGradient shader = new LinearGradient(0, 0, bounds.width(), 0,
                new int[]{Color.parseColor("#54ea42"), Color.parseColor("#02c292"), Color.parseColor("#54ea42")}, null, Shader.TileMode.REPEAT);
        paint.setShader(shader);

        // The clip limits the gradient rectangle to the bar rectangles, so only the bars are
        // painted.
        canvas.clipPath(bars);
        canvas.drawRect(bounds, paint);

        paint.setShader(null);
    }

    public void drawFrame(Canvas canvas, boolean inline) {
        if (matrix == null) {
            matrix = new Matrix();
            // The larger ratio makes the placeholder cover the screen in both directions; e.g.
            // 540x960 on 1080x1920 gives 2.
            float scale = Math.max(viewHeight / (float) placeholderBitmap.getHeight(), viewWidth / (float) placeholderBitmap.getWidth());
            matrix.postScale(scale, scale);
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(placeholderBitmap, matrix, bitmapPaint);
        drawBars(canvas, inline);
    }

    private Bitmap renderBitmap(boolean inline) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        }

        if (matrix == null) {
            matrix = new Matrix();
            float scale = Math.max(viewHeight / (float) placeholderBitmap.getHeight(), viewWidth / (float) placeholderBitmap.getWidth());
            matrix.postScale(scale, scale);
        }

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(placeholderBitmap, matrix, bitmapPaint);
        drawBars(canvas, inline);

        return bitmap;
    }
}
