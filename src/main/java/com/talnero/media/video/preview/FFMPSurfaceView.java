/*
 * Shows a video one decoded frame at a time on a GL surface, using a VideoGrabber opened on
 * videoPath when the surface is created. Each draw uploads the current frameBuffer as a texture
 * and renders it through a GLFilter. A seek bar listener, active only while the user is touching
 * the bar, maps the bar's progress to the nearest frame timestamp, decodes that frame and requests
 * a redraw. The static accessors at the end give the render thread and progress handler read and
 * write access to the decoder, bar, duration, position, frame buffer and flags. setVideoPath has
 * to be called before the surface is created.
 */
package com.talnero.media.video.preview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import com.nordafen.im.GLFilter;
import com.nordafen.im.ProgressHandler;
import com.nordafen.im.RenderThread;
import com.nordafen.im.TextureUtils;
import com.nordafen.im.VideoGrabber;
import com.nordafen.im.snap.base.BaseGLView;

import java.nio.Buffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FFMPSurfaceView extends BaseGLView {
    private VideoGrabber decoder;
    private int width, height;
    /**
     * Last decoded frame; while null, onDrawFrame draws nothing. It is written by the seek
     * listener or through setFrameBuffer.
     */
    private Buffer frameBuffer;
    /**
     * Frame times reported by the decoder, scanned by the seek listener to snap to a real frame.
     */
    private List<Long> timestamps;
    private GLFilter renderer;
    private String videoPath = "";
    /**
     * Starts true and is not changed in this class; isRunning reports it.
     */
    private boolean ready = true;

    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch, so progress changes outside
     * a drag do not seek.
     */
    private boolean seeking = false;
    private long duration = 0;
    private long position = 0;
    private SeekBar seekBar;

    public Handler handler = new ProgressHandler(this);

    Thread playbackThread = new RenderThread(this);

    public FFMPSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers the view for holder callbacks so that surfaceDestroyed below runs.
        getHolder().addCallback(this);
    }

    public FFMPSurfaceView(Context context) {
        this(context, null);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Opens the path set by setVideoPath; the default "" is used if none was set.
        decoder = VideoGrabber.open(videoPath);
        duration = decoder.getDurationUs();
        timestamps = decoder.getFrameTimestamps();
        // These are the decoded frame's size, used when uploading the texture, not the surface
        // size.
        height = decoder.getHeight();
        width = decoder.getWidth();

        renderer = new GLFilter();
        renderer.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        updateLayout(0, false, true);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        if (frameBuffer != null) {
            // The previous texture id is passed in and the returned id is kept, so the next frame
            // is uploaded with it.
            textureId = TextureUtils.loadTexture(frameBuffer, width, height, textureId);
            renderer.draw(textureId, adjustedTextureBuffer, vertexBuffer);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // The decoder is null when the surface is destroyed before onSurfaceCreated ran.
        if (decoder != null)
            decoder.release();
    }

    class SeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seeking) {
                // Progress is treated as a percentage: progress 50 with duration 10,000,000 gives
                // percent 0.5 and target 5,000,000.
                double percent = progress / 100.0;
                long target = (long) (percent * duration);
                // seek to the frame timestamp closest to the requested position
                long diff = Math.abs(timestamps.get(0) - target);
                // Example: timestamps 0, 40000 and 80000 with target 50000 give distances 50000,
                // 10000 and 30000, so 40000 is chosen. Because the test is strict, a tie keeps the
                // earlier frame. An empty list makes get(0) throw.
                long current = timestamps.get(0);
                for (Long t : timestamps) {
                    long tp = Math.abs(t - target);
                    if (tp < diff) {
                        diff = tp;
                        current = t;
                    }
                }
                // The frame found is drawn next; position becomes the decoder's time after the seek.
                frameBuffer = decoder.seekFrame(current);
                position = decoder.getTimestamp();
                // Schedules onDrawFrame, which uploads the new frameBuffer.
                requestRender();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
        }
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        // Replaces any listener already on the bar.
        this.seekBar.setOnSeekBarChangeListener(new SeekListener());
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    // Accessors for the playback thread and progress handler in com.nordafen.im.

    public static VideoGrabber getGrabber(FFMPSurfaceView view) {
        return view.decoder;
    }

    public static SeekBar getSeekBar(FFMPSurfaceView view) {
        return view.seekBar;
    }

    public static long getDuration(FFMPSurfaceView view) {
        return view.duration;
    }

    public static long getPosition(FFMPSurfaceView view) {
        return view.position;
    }

    public static void setPosition(FFMPSurfaceView view, long position) {
        // Written from outside the view, such as by the render thread, to track playback time.
        view.position = position;
    }

    public static Buffer getFrameBuffer(FFMPSurfaceView view) {
        return view.frameBuffer;
    }

    public static void setFrameBuffer(FFMPSurfaceView view, Buffer frameBuffer) {
        view.frameBuffer = frameBuffer;
    }

    public static boolean isRunning(FFMPSurfaceView view) {
        return view.ready;
    }

    /**
     * Playback holds still while the user drags the seek bar.
     */
    public static boolean isPaused(FFMPSurfaceView view) {
        return view.seeking;
    }
}
