package com.nordafen.im;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.awt.image.BufferedImage;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's MediaMetadataRetriever for real video files (use with
 * {@code @Config(shadows = VideoRetriever.class)}): it reads a file's size and length and decodes
 * its frames with FFmpeg, as a phone's decoder would, for any file the app opens, converted ones
 * included. A file it cannot read fails as on a device.
 */
@Implements(MediaMetadataRetriever.class)
public class VideoRetriever extends ShadowMediaMetadataRetriever {
    /**
     * Set only after setDataSource has opened the file. It stays null before that.
     */
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        // A missing file fails with IllegalArgumentException, as the device's retriever does.
        if (path == null || !new java.io.File(path).isFile()) {
            throw new IllegalArgumentException("no file " + path);
        }
        // Opened once just to check it can be read. The grabber is closed again, and every later
        // call opens the file anew.
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read " + path, e);
        }
        // Stored only after a successful open, so an unreadable file leaves the previous path in
        // place.
        this.path = path;
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return Integer.toString(grabber.getImageWidth());
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return Integer.toString(grabber.getImageHeight());
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    // FFmpeg gives the length in microseconds, while the key asks for
                    // milliseconds: 3,000,000 gives "3000".
                    return Long.toString(grabber.getLengthInTime() / 1000);
                default:
                    // Keys other than width, height and duration have no value here.
                    return null;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The frame shown at timeUs (the first one for a time before the start). */
    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
                Java2DFrameConverter converter = new Java2DFrameConverter()) {
            grabber.start();
            // A time of 0 or less, including the -1 from the no-argument form, reads the first
            // frame without seeking. The option is not used.
            if (timeUs > 0) {
                grabber.setVideoTimestamp(timeUs);
            }
            Frame frame = grabber.grabImage();
            // A file with no picture frame gives null instead of a bitmap.
            if (frame == null) {
                return null;
            }
            BufferedImage image = converter.convert(frame);
            int width = image.getWidth();
            int height = image.getHeight();
            // getRGB returns packed ARGB ints row by row with a stride of width, the layout
            // ARGB_8888 bitmaps are made from.
            return Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        // -1 means the first frame.
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
