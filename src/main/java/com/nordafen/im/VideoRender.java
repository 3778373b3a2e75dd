/*
 * Plays a video message through the MediaPlayer of a MediaTextureView and serves preview frames
 * while scrubbing. Playback runs on the player: start() seeks or starts it, and the seek,
 * completion, error and frame-available listeners react to its events. Unlike the other renders,
 * no worker loop is started. renderFrame picks a cached JPEG for the scrub position from frames
 * that VideoPrepareTask extracts, falling back to the first cached frame or a thumbnail. initMedia
 * derives duration and the cached frame count from the message media.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import com.nordafen.im.chat.widget.MediaTextureView;

import java.io.File;

public class VideoRender extends MessageRender {
    /**
     * Frame returned while scrubbing; frame itself keeps the message and size.
     */
    private PlaybackItem previewFrame;
    private int frameWidth;
    private int frameHeight;
    private long lastFrameTime;
    private String cachePath;
    /**
     * Number of cached preview frames, 2 to 15; it stays 0 when media is missing, and
     * getFirstFrame then shows the placeholder.
     */
    private int frameCount;
    private Runnable cacheTask = new VideoPrepareTask(this);

    MediaPlayer player;

    private MediaPlayer.OnSeekCompleteListener seekListener = new VideoSeekListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new VideoCompletionListener(this);

    private MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this);

    private SurfaceTexture.OnFrameAvailableListener frameListener = new VideoFrameListener(this);

    public VideoRender(ChatMessage message) {
        super(message);
        previewFrame = new PlaybackItem(ChatMessage.MessageType.VIDEO);

        initFrame();
        initMedia();
    }

    public void setTextureView(MediaTextureView textureView) {
        if (textureView != null && textureView.getMediaPlayer() != null) {
            player = textureView.getMediaPlayer();
            player.setOnErrorListener(errorListener);
            player.setOnCompletionListener(completionListener);
            player.setOnSeekCompleteListener(seekListener);
            textureView.setOnFrameAvailableListener(frameListener);
        } else {
            player = null;
        }
    }

    /**
     * A missing file leaves status unchanged, and no worker is started either way.
     */
    public void start() {
        String path = message.media.path;
        if (path != null && new File(path).exists()) {
            AppLog.d("VideoRender", "VideoRender Start :" + message.media.path);
            super.start();

            if (player != null) {
                // Same choice as AudioRender: a finished clip restarts at 0, and a moved position
                // is sought to and played by VideoSeekListener; otherwise the player starts at
                // once.
                if (progress == 1.0f) {
                    position = 0;
                    player.seekTo(0);
                } else if (position != player.getCurrentPosition()) {
                    player.seekTo((int) position);
                } else {
                    player.start();
                }
                listener.onRenderStarted(this);
            }
        }
    }

    public void pause() {
        super.pause();

        try{
            if(player != null && player.isPlaying()){
                player.pause();
            }
        }catch(Exception e){
            AppLog.e("VideoRender", "VideoRender pause exception");
        }

        if (listener != null) {
            listener.onRenderPaused(this);
        }
    }

    public void stop(){
        super.stop();
        try {
            if(player != null){
                player.stop();
            }
        } catch (Exception e) {
            AppLog.e("VideoRender","VideoRender stop error");
        }
    }

    public void release() {
        position = 0;
        progress = 0;
        lastFrameTime = 0;

        try {
            if(previewFrame.bitmap != null){
                previewFrame.bitmap = null;
            }
        } catch (Exception e) {

        }
    }

    public void reset(){
        AppLog.d("VideoRender", "VideoRender reset");
        position = 0;
        progress = 0;
        lastFrameTime = 0;

        try {
            if(previewFrame.bitmap != null){
                previewFrame.bitmap = null;
            }
        } catch (Exception e) {

        }
        setTextureView(null);
    }

    public void setMessage(ChatMessage chatMessage) {
        super.setMessage(chatMessage);
        frame.message = message;
        // cachePath names frame 0 of this message's extracted frames, the fallback picture.
        cachePath = VideoFrameExtractor.frameDir + message.getId() + "_" + "0.jpg";

        if (chatMessage.media != null && chatMessage.media.path != null) {
            // Without media, the duration and frame count of the previous message are kept.
            initMedia();
        }
    }

    public PlaybackItem renderFrame(float position) {
        if (message.media.path == null) {
            frame.bitmap = placeholderBitmap;
            return frame;
        }

        progress = position;
        this.position = (long) (duration * position);

        // Within 200 ms of the last lookup the previous preview is returned, though progress and
        // position are already updated.
        if (System.currentTimeMillis() - lastFrameTime < 200) {
            return previewFrame;
        }

        Bitmap bmp = null;
        // With frameCount 5, stepFrame is 20 and progress 0.43 picks file index 43 / 20 = 2; with
        // 15, stepFrame is 6 and 0.43 picks 7.
        int stepFrame = 100 / frameCount;
        String localCachePath = VideoFrameExtractor.frameDir + message.getId() + "_" + ((int) (100 * position) / stepFrame) + ".jpg";

        if (FileUtils.isExistingFile(localCachePath)) {
            bmp = BitmapUtils.decodeFile(localCachePath, DensityUtil.getScreenWidth(AppContext.getInstance()), DensityUtil.getScreenHeight(AppContext.getInstance()));
        }

        // If that frame is not cached yet, frame 0 is used; only when frame 0 is also missing is a
        // thumbnail made and extraction queued.
        if (bmp == null) {
            if (FileUtils.isExistingFile(cachePath)) {
                bmp = BitmapUtils.decodeFile(cachePath, DensityUtil.getScreenWidth(AppContext.getInstance()), DensityUtil.getScreenHeight(AppContext.getInstance()));
            } else {
                bmp = VideoFrameExtractor.getThumbnail(message);
                TaskRunner.execute(cacheTask);
            }
        }
        previewFrame.bitmap = bmp;
        // The preview is set to full value, as PhotoRender uses frame.progress for its fade.
        previewFrame.progress = 1.0f;
        lastFrameTime = System.currentTimeMillis();

        return previewFrame;
    }

    public void onSeek(float position) {

    }

    public PlaybackItem getFirstFrame() {
        PlaybackItem frame = new PlaybackItem();

        // frameCount stays 0 when initMedia found no media or failed before setting it.
        if (frameCount == 0) {
            frame.bitmap = placeholderBitmap;
            return frame;
        } else {
            if (FileUtils.isExistingFile(cachePath)) {
                frame.bitmap = BitmapUtils.decodeFile(cachePath, DensityUtil.getScreenWidth(AppContext.getInstance()), DensityUtil.getScreenHeight(AppContext.getInstance()));
            }

            if (frame.bitmap == null) {
                frame.bitmap = VideoFrameExtractor.getThumbnail(message);
                TaskRunner.execute(cacheTask);
            }

            if (frame.bitmap == null) {
                frame.bitmap = placeholderBitmap;
            }
        }

        return frame;
    }

    private void initFrame() {
        frame = new PlaybackItem(ChatMessage.MessageType.VIDEO);

        frame.message = message;
        cachePath = VideoFrameExtractor.frameDir + message.getId() + "_" + "0.jpg";
        AppLog.d("VideoRender","VideoRender message status :" + message.status.toString());
    }

    private void initMedia() {
        if (message.media == null) {
            AppLog.e("VideoRender", "ChatMessage.mMedia == null");
            return;
        }

        try {
            frameWidth = message.media.width;
            frameHeight = message.media.height;
            duration = message.media.duration;
            previewFrame.width = frameWidth;
            previewFrame.height = frameHeight;
            frame.height = frameHeight;
            frame.width = frameWidth;

            // One cached preview frame per 2 s of video, between 2 and 15 frames
            frameCount = (int) (duration / 2000L);
            // E.g. 9000 ms gives 4 frames, 3000 ms gives 1 raised to 2, and 60000 ms gives 30 cut
            // to 15.
            if (frameCount < 2) {
                frameCount = 2;
            } else if (frameCount > 15) {
                frameCount = 15;
            }

        } catch (Exception e) {
            AppLog.e("VideoRender","VideoRender init Error " + message.media);
            // Any failure while reading the media marks the render ERROR.
            status = MESSAGE_STATUS_ERROR;
        }
    }
}
