package com.nordafen.im.snap.base;

import android.graphics.SurfaceTexture;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLES20;

import com.nordafen.im.AppLog;
import com.nordafen.im.TextureUtils;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records what a GL view draws into an mp4 with FFmpeg (JavaCV): the view draws each frame once
 * more into this recorder's window, an off-screen framebuffer of the video's size, whose pixels
 * are read back and encoded as H.264 on an encoder thread, while the microphone is recorded as
 * AAC (44.1 kHz mono). A few frames wait for the encoder; when it falls behind, new frames are
 * dropped rather than piled up.
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_RATE = 30;
    /**
     * 1024 * 1024 is 1,048,576 bits a second.
     */
    private static final int VIDEO_BITRATE = 1024 * 1024;
    private static final int AUDIO_BITRATE = 128000;
    /**
     * Pixel buffers shared by the GL thread (filling) and the encoder thread (emptying).
     */
    private static final int BUFFER_COUNT = 3;

    private final String path;
    private final int width;
    private final int height;

    private FFmpegFrameRecorder recorder;
    private AudioRecord audioRecord;
    private Thread encodeThread;
    private Thread audioThread;

    /**
     * Unbounded, but each queued frame holds one of the BUFFER_COUNT buffers, so it holds at most
     * three frames plus the end marker.
     */
    private final BlockingQueue<PendingFrame> frames = new LinkedBlockingQueue<PendingFrame>();
    private final BlockingQueue<ByteBuffer> freeBuffers = new LinkedBlockingQueue<ByteBuffer>();
    /**
     * Recognised by identity; its null pixels are never read.
     */
    private static final PendingFrame END_OF_STREAM = new PendingFrame(null, 0);

    /**
     * Read by the GL thread in swapBuffers and by the audio thread's loop.
     */
    private volatile boolean running = false;
    private volatile RecordWindow window;
    /**
     * Written by whichever thread calls setInputTexture, and read on the GL thread in makeCurrent.
     */
    private volatile long inputTimestamp;

    public VideoRecorder(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    /**
     * Opens the mp4 and the encoders, and starts the microphone (a video without sound when the
     * microphone cannot be had). False when the file or the encoders cannot be opened.
     */
    public synchronized boolean start() {
        // The microphone is opened first, because whether the file gets an audio channel depends
        // on it.
        openMicrophone();
        // With 0 audio channels the mp4 has no audio stream.
        recorder = new FFmpegFrameRecorder(path, width, height, audioRecord != null ? 1 : 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setFrameRate(FRAME_RATE);
        recorder.setVideoBitrate(VIDEO_BITRATE);
        if (audioRecord != null) {
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(SAMPLE_RATE);
            recorder.setAudioBitrate(AUDIO_BITRATE);
        }
        try {
            recorder.start();
        } catch (FrameRecorder.Exception e) {
            AppLog.e(TAG, "cannot start recording " + path + ": " + e.getMessage());
            // Everything opened is freed again and recorder is set to null, so a failed recorder
            // holds nothing.
            closeMicrophone();
            try {
                recorder.release();
            } catch (FrameRecorder.Exception ignored) {
                // nothing more to free
            }
            recorder = null;
            return false;
        }
        // Buffers exist only once the file is open. RGBA takes 4 bytes a pixel, so 416 x 738 needs
        // 1,228,032 bytes a buffer.
        for (int i = 0; i < BUFFER_COUNT; i++) {
            freeBuffers.add(ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder()));
        }
        // Set before the threads start, since the audio loop runs only while it is true.
        running = true;
        encodeThread = new EncodeThread();
        encodeThread.start();
        if (audioRecord != null) {
            try {
                audioRecord.startRecording();
                audioThread = new AudioThread();
                audioThread.start();
            } catch (IllegalStateException e) {
                // A microphone that will not start leaves the video recording without the audio
                // thread.
                AppLog.w(TAG, "microphone did not start: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * True while recording with a window to draw into.
     */
    public boolean isReady() {
        return running && window != null;
    }

    /**
     * The texture the frame about to be drawn comes from; the frame is stamped with its capture
     * time unless the window is given another.
     */
    public void setInputTexture(SurfaceTexture texture) {
        // The SurfaceTexture's timestamp, in nanoseconds, of the image last latched by
        // updateTexImage.
        inputTimestamp = texture.getTimestamp();
    }

    public RecordWindow getWindow() {
        return window;
    }

    /**
     * Makes the window in the current GL context (GL thread); nothing when it exists.
     */
    void createWindow() {
        // Called on each frame while recording, on the GL thread with the context current.
        if (window == null) {
            window = new RecordWindow();
        }
    }

    boolean hasWindow() {
        return window != null;
    }

    /**
     * Frees the window's GL objects (GL thread).
     */
    void releaseWindow() {
        RecordWindow current = window;
        // Cleared before the GL objects are deleted, so isReady turns false first.
        window = null;
        if (current != null) {
            current.release();
        }
    }

    /**
     * Ends the recording: stops the microphone, encodes the frames still waiting and closes the
     * mp4, which is complete when this returns. Any thread; later calls do nothing.
     */
    public synchronized void stop() {
        // synchronized with start; a second call ends here.
        if (!running) {
            return;
        }
        // From here on, swapBuffers drops new frames and the audio loop ends.
        running = false;
        if (audioRecord != null) {
            try {
                // Stopping the microphone releases any read the audio thread may be blocked in.
                audioRecord.stop();
            } catch (IllegalStateException e) {
                // never started
            }
        }
        // The audio thread finishes before the recorder is stopped, so no samples arrive after it.
        joinQuietly(audioThread);
        // Queued behind any waiting frames, so they are encoded before the thread ends; the
        // unbounded queue always accepts it.
        frames.offer(END_OF_STREAM);
        joinQuietly(encodeThread);
        closeMicrophone();
        try {
            // Runs only after both threads have ended, so nothing else is using the recorder.
            recorder.stop();
            recorder.release();
        } catch (FrameRecorder.Exception e) {
            AppLog.e(TAG, "cannot finish " + path + ": " + e.getMessage());
        }
        recorder = null;
        // Drops the buffers so their memory can be freed.
        frames.clear();
        freeBuffers.clear();
    }

    private void openMicrophone() {
        // An error from getMinBufferSize is negative and loses to the 8820 bytes (4410 samples of
        // 2 bytes) below.
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            // At least a tenth of a second of 16-bit samples.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, SAMPLE_RATE / 10 * 2));
            // A microphone that cannot initialise is released, and the recording goes on without
            // sound.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                closeMicrophone();
            }
        } catch (RuntimeException e) {
            AppLog.w(TAG, "no microphone: " + e.getMessage());
            audioRecord = null;
        }
    }

    private void closeMicrophone() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private static void joinQuietly(Thread thread) {
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // The interrupt is kept for the caller, and stop goes on without waiting further.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * An off-screen framebuffer of the video's size standing in for the encoder's window: the view
     * makes it current, draws, sets the time and swaps, which hands the pixels to the encoder.
     */
    public class RecordWindow {
        private final int frameBuffer;
        private final int texture;
        private long presentationTime;

        RecordWindow() {
            int[] ids = new int[1];
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBuffer = ids[0];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            texture = TextureUtils.create2DTexture();
            // A null source allocates the storage without filling it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture, 0);
            // Left unbound; makeCurrent binds it only for the recorded draw.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * Directs the following drawing into the video frame.
         */
        public void makeCurrent() {
            // Uses the capture time by default; a setPresentationTime call after this replaces it.
            presentationTime = inputTimestamp;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        }

        /**
         * Time of the frame, in nanoseconds of System.nanoTime's clock.
         */
        public void setPresentationTime(long nanos) {
            presentationTime = nanos;
        }

        /**
         * Hands the drawn frame to the encoder (or drops it while the encoder is busy) and
         * directs drawing back to the screen.
         */
        public void swapBuffers() {
            // No free buffer means the encoder is behind, so the frame is dropped rather than
            // blocking the GL thread.
            ByteBuffer pixels = running ? freeBuffers.poll() : null;
            if (pixels != null) {
                pixels.clear();
                // Reads from this window's framebuffer, which is still bound, bottom row first.
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                frames.offer(new PendingFrame(pixels, presentationTime));
            }
            // Done even when the frame was dropped, so the next drawing goes to the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        void release() {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    private static class PendingFrame {
        final ByteBuffer pixels;
        final long nanos;

        PendingFrame(ByteBuffer pixels, long nanos) {
            this.pixels = pixels;
            this.nanos = nanos;
        }
    }

    /**
     * Encodes the frames in order; the first frame's time is the video's zero.
     */
    private class EncodeThread extends Thread {
        EncodeThread() {
            super("VideoRecorder-encode");
        }

        @Override
        public void run() {
            // One frame, four bytes a pixel, reused for every picture. Its row stride may be wider
            // than width * 4, hence the row-by-row copy.
            Frame image = new Frame(width, height, Frame.DEPTH_UBYTE, 4);
            ByteBuffer target = (ByteBuffer) image.image[0];
            int rowBytes = width * 4;
            int targetStride = image.imageStride;
            // -1 means no frame has arrived yet.
            long firstNanos = -1;
            while (true) {
                PendingFrame frame;
                try {
                    frame = frames.take();
                } catch (InterruptedException e) {
                    // An interrupt ends encoding just as the end marker does.
                    break;
                }
                if (frame == END_OF_STREAM) {
                    break;
                }
                if (firstNanos < 0) {
                    firstNanos = frame.nanos;
                }
                // GL reads the bottom row first; the video wants the top row first.
                ByteBuffer source = frame.pixels;
                for (int y = 0; y < height; y++) {
                    // With height 738, row 0 of the video comes from the buffer's last row, at 737
                    // * rowBytes.
                    int from = (height - 1 - y) * rowBytes;
                    source.limit(from + rowBytes).position(from);
                    target.position(y * targetStride);
                    target.put(source);
                }
                target.position(0);
                // Restores the full limit before the buffer goes back to the pool.
                source.clear();
                try {
                    long micros = (frame.nanos - firstNanos) / 1000;
                    // The timestamp only moves forward, so frame times keep increasing; a frame
                    // 1/30 s after the first lands at 33,333 µs.
                    if (micros > recorder.getTimestamp()) {
                        recorder.setTimestamp(micros);
                    }
                    recorder.record(image, avutil.AV_PIX_FMT_RGBA);
                } catch (FrameRecorder.Exception e) {
                    AppLog.e(TAG, "frame not recorded: " + e.getMessage());
                }
                // Returned even when encoding failed, so the pool keeps its three buffers.
                freeBuffers.offer(source);
            }
        }
    }

    /**
     * Feeds the microphone's samples to the recorder until recording stops.
     */
    private class AudioThread extends Thread {
        AudioThread() {
            super("VideoRecorder-audio");
        }

        @Override
        public void run() {
            // 4410 samples, a tenth of a second per read.
            short[] samples = new short[SAMPLE_RATE / 10];
            while (running) {
                int count = audioRecord.read(samples, 0, samples.length);
                // Negative counts are AudioRecord error codes and are skipped.
                if (count > 0) {
                    try {
                        recorder.recordSamples(SAMPLE_RATE, 1, ShortBuffer.wrap(samples, 0, count));
                    } catch (FrameRecorder.Exception e) {
                        AppLog.e(TAG, "samples not recorded: " + e.getMessage());
                    }
                }
            }
        }
    }
}
