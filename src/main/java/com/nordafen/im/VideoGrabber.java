/*
 * Wraps a JavaCV FFmpeg grabber for one file, decoding images as RGBA. open returns null unless
 * the file exists and the grabber starts. Seeks, frame reads and key-frame scans all move the same
 * read position. Grabber errors become no-ops, zeros, nulls or shorter lists, and release frees
 * the native decoder.
 */
package com.nordafen.im;

import android.text.TextUtils;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

import java.io.File;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

public class VideoGrabber {

    public static VideoGrabber open(String file) {
        VideoGrabber videoWrapper = new VideoGrabber();
        boolean success = videoWrapper.openFile(file);
        if (!success) {
            videoWrapper = null;
        }
        return videoWrapper;
    }

    private FFmpegFrameGrabber grabber;

    private VideoGrabber() {
    }

    /**
     * Only flushes the grabber; the file stays open until release stops and frees it.
     */
    public void stop() {
        if (grabber != null) {
            try {
                grabber.flush();
            } catch (FrameGrabber.Exception e) {
            }
        }
    }

    public void release() {
        if (grabber != null) {
            try {
                grabber.stop();
                grabber.release();
            } catch (FrameGrabber.Exception e) {
            }
        }
    }

    public long getTimestamp() {
        return grabber != null ? grabber.getTimestamp() : 0;
    }

    /**
     * Times are in microseconds, as JavaCV uses; a failed seek is ignored.
     */
    public void seek(long timeInUs) {
        if (grabber != null) {
            try {
                grabber.setTimestamp(timeInUs);
            } catch (FrameGrabber.Exception e) {
            }
        }
    }

    /**
     * getWidth returns the grabber's image height, and getHeight its image width.
     */
    public int getWidth() {
        return grabber != null ? grabber.getImageHeight() : 0;
    }

    public int getHeight() {
        return grabber != null ? grabber.getImageWidth() : 0;
    }

    public double getFrameRate() {
        return grabber != null ? grabber.getFrameRate() : 0;
    }

    public long getDurationUs() {
        return grabber != null ? grabber.getLengthInTime() : 0;
    }

    /**
     * Collects key-frame timestamps from the current position on, stopping at the first null or
     * non-key frame or error. The scan consumes the stream, so seek before reading frames again.
     */
    public List<Long> getFrameTimestamps() {
        List<Long> frames = new ArrayList<>();
        boolean hasMoreFrame = true;

        if (grabber != null) {
            while (hasMoreFrame) {
                try {
                    // An exception ends the loop, as a null or non-key frame does.
                    Frame frame = grabber.grabKeyFrame();
                    if (frame != null && frame.keyFrame) {
                        frames.add(frame.timestamp);
                    } else {
                        hasMoreFrame = false;
                    }
                } catch (FrameGrabber.Exception e) {
                    e.printStackTrace();
                    hasMoreFrame = false;
                }
            }
        }
        return frames;
    }

    /**
     * Seeks, then decodes the next image from the new position.
     */
    public Buffer seekFrame(long timeInUs) {
        seek(timeInUs);
        return readFrame();
    }

    /**
     * Returns the first image plane of the next video frame, or null at end of stream or on any
     * exception.
     */
    public Buffer readFrame() {
        Buffer buffer = null;
        if (grabber != null) {
            Frame frame = null;
            try {
                frame = grabber.grabImage();
                if (frame == null) {
                    return buffer;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return buffer;
            }
            buffer = frame.image[0];
        }
        return buffer;
    }

    /**
     * An empty or missing path fails before a grabber is made. A grabber whose start fails is
     * still kept here, and open then discards the wrapper.
     */
    private boolean openFile(String file) {
        if (TextUtils.isEmpty(file) || !new File(file).exists()) {
            return false;
        }
        grabber = new FFmpegFrameGrabber(file);
        grabber.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
        boolean success = true;
        try {
            grabber.start();
        } catch (FrameGrabber.Exception e) {
            success = false;
        }
        return success;
    }
}
