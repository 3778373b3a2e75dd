/*
 * Re-encodes a video with FFmpeg through JavaCV into an MP4 matched to a configured area, and
 * tests whether a file exceeds that area. The limit is convert_video_width by
 * convert_video_height, 480 by 640 by default. convertVideo decodes to RGBA, derives the output
 * size and copies frame rate, rotation and audio layout to a recorder. It moves every grabbed
 * frame across while reporting progress and returns the output width and height. Both methods
 * release the grabber in finally.
 */
package com.nordafen.im;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;

import java.io.File;

public class VideoConverter {

    public interface ProgressListener2 {
        void onProgress(long progress, long total);
    }

    /**
     * Throws when the source is missing or a directory, and deletes any old destination. Grabber
     * and recorder errors propagate after the finally block has stopped and released both.
     */
    public static int[] convertVideo(String src, String dst, ProgressListener2 progressListener) throws Exception {
        File srcFile = new File(src);
        if (!srcFile.exists() || srcFile.isDirectory()) {
            throw new Exception("cannot find the src file");
        }
        File destFile = new File(dst);
        if (destFile.exists()) {
            destFile.delete();
        }

        FFmpegFrameGrabber grabber = null;
        FFmpegFrameRecorder recorder = null;

        try {
            grabber = new FFmpegFrameGrabber(src);
            grabber.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            grabber.start();
            int targetWidth = ConfigManager.getInt(AppContext.getContext(), "convert_video_width", 480);
            int targetHeight = ConfigManager.getInt(AppContext.getContext(), "convert_video_height", 640);
            // Scale keeps the aspect ratio while matching the target area: 1080x1920 against
            // 480x640 gives sqrt(2073600/307200) of about 2.6, producing 414x738.
            float scale = (float) Math.sqrt((float) (grabber.getImageWidth() * grabber.getImageHeight()) / (float) (targetWidth * targetHeight));
            // Rounded down to even sizes, which the encoder's YUV 4:2:0 frames need.
            int width = (int) (grabber.getImageWidth() / scale) & ~1;
            // A source under the limit gets a scale below 1 and is enlarged, so the output can be
            // larger than the source.
            int height = (int) (grabber.getImageHeight() / scale) & ~1;
            recorder = new FFmpegFrameRecorder(dst, width, height);

            // The rotation is copied so players still show the video upright; FFmpeg keeps it as
            // the display matrix, not as a "rotate" tag.
            recorder.setDisplayRotation(grabber.getDisplayRotation());

            // Video goes out at 1048576 bits per second and AAC audio at 128000. The frame rate,
            // sample rate and channel count are the source's.
            recorder.setFrameRate(grabber.getFrameRate());
            recorder.setVideoBitrate(1024 * 1024);
            // The encoder takes planar YUV; the grabbed RGBA frames are converted on record.
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setAudioChannels(grabber.getAudioChannels());
            recorder.setSampleRate(grabber.getSampleRate());
            recorder.setAudioBitrate(128000);
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setFormat("mp4");
            recorder.start();
            long progress = 0;
            // total is the source length in microseconds, as JavaCV reports it. progress keeps the
            // largest timestamp seen, so a frame with an earlier timestamp never moves it back.
            long total = grabber.getLengthInTime();
            Frame frame;
            while ((frame = grabber.grabFrame()) != null) {
                recorder.record(frame, avutil.AV_PIX_FMT_RGBA);
                progress = progress > grabber.getTimestamp() ? progress : grabber.getTimestamp();
                if (progressListener != null) {
                    progressListener.onProgress(progress, total);
                }
                Logger.d("VideoConverter", "record one frame.");
            }
            recorder.stop();
            recorder.release();
            // Setting recorder to null after a successful stop keeps finally from stopping it a
            // second time, while the grabber is still closed there.
            recorder = null;
            return new int[]{width, height};
        } finally {
            // Cleanup errors are swallowed, so they cannot replace an exception already thrown
            // from the try block.
            try {
                if (grabber != null) {
                    grabber.stop();
                    grabber.release();
                }
            } catch (FrameGrabber.Exception e) {
            }
            try {
                if (recorder != null) {
                    recorder.stop();
                    recorder.release();
                }
            } catch (FrameRecorder.Exception e) {
            }
        }
    }

    /**
     * False for a missing path, a directory, or a file whose grabber fails to start. Otherwise it
     * is true only when the frame area exceeds the limit, as 1080x1920 against 480x640 does.
     */
    public static boolean needsConversion(String src) {
        boolean needs = false;
        File srcFile = new File(src);
        if (!srcFile.exists() || srcFile.isDirectory()) {
            return needs;
        }

        FFmpegFrameGrabber grabber = null;

        try {
            grabber = new FFmpegFrameGrabber(src);
            grabber.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            grabber.start();
            int targetWidth = ConfigManager.getInt(AppContext.getContext(), "convert_video_width", 480);
            int targetHeight = ConfigManager.getInt(AppContext.getContext(), "convert_video_height", 640);
            needs = grabber.getImageWidth() * grabber.getImageHeight() > targetWidth * targetHeight;
        } catch (FrameGrabber.Exception e) {
            Logger.e("VideoConverter", "Grabber video file error: " + src);
        } finally {

            try {
                if (grabber != null) {
                    grabber.stop();
                    grabber.release();
                }
            } catch (FrameGrabber.Exception e) {
                // ignore
            }
        }

        return needs;
    }
}
