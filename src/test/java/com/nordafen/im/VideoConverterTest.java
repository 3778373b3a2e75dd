/*
 * Writes short MPEG-4 clips with FFmpeg's recorder, passes them to VideoConverter, and reopens the
 * output with FFmpeg's grabber to read back its size, frame count and display rotation.
 * needsConversion is checked on a clip above the area, one inside it, a missing path and an empty
 * file.
 */
package com.nordafen.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video conversion before upload: a phone's big video is scaled to the area ConfigManager gives. */
@RunWith(RobolectricTestRunner.class)
public class VideoConverterTest {

    /** Five frames of a width x height MPEG-4 video, as a phone's camera would leave it. */
    private static File video(int width, int height) throws Exception {
        return video(width, height, 0);
    }

    /** The same, to be shown turned by that many degrees (a phone held upright films sideways). */
    private static File video(int width, int height, double rotation) throws Exception {
        File file = File.createTempFile("camera", ".mp4");
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height)) {
            recorder.setDisplayRotation(rotation);
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            // MPEG-4 in an mp4 container with planar YUV 4:2:0 pixels at 10 frames a second, so
            // the five frames below make half a second of video.
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setFrameRate(10);
            recorder.start();
            for (int i = 0; i < 5; i++) {
                // Each frame's buffer gets width * height * 3 zero bytes, so every frame is black;
                // only size, length and rotation matter here.
                Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
                ((ByteBuffer) frame.image[0]).put(new byte[width * height * 3]);
                recorder.record(frame);
            }
            recorder.stop();
        }
        return file;
    }

    @Test
    public void aBigVideoIsConvertedToTheConfiguredAreaWithProgress() throws Exception {
        File big = video(960, 1280);
        File out = new File(big.getParentFile(), "converted-" + big.getName());
        assertTrue(VideoConverter.needsConversion(big.getPath()));
        // Starting at -1 lets a first report of 0 pass the check, and a value still at -1
        // afterwards means no progress was ever reported.
        AtomicLong lastProgress = new AtomicLong(-1);

        int[] size = VideoConverter.convertVideo(big.getPath(), out.getPath(), (progress, total) -> {
            assertTrue("progress goes forward", progress >= lastProgress.get());
            lastProgress.set(progress);
        });

        // 960 x 1280 comes back as 480 x 640, both sides halved, with the width first.
        assertArrayEquals(new int[] {480, 640}, size);
        assertTrue(lastProgress.get() >= 0);
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(out)) {
            grabber.start();
            assertEquals(480, grabber.getImageWidth());
            assertEquals(640, grabber.getImageHeight());
            assertTrue(grabber.getLengthInFrames() > 0);
        }
    }

    @Test
    public void aVideoFilmedUprightIsStillShownUprightOnceConverted() throws Exception {
        // Stored 1280 wide and 960 high and marked to be shown turned by 90 degrees; the rotation
        // is display metadata, not turned pixels.
        File sideways = video(1280, 960, 90);
        File out = new File(sideways.getParentFile(), "converted-" + sideways.getName());

        // The returned size is the stored one, 1280 x 960 halved to 640 x 480, not swapped to
        // portrait; the call also runs with no listener.
        assertArrayEquals(new int[] {640, 480}, VideoConverter.convertVideo(sideways.getPath(), out.getPath(), null));
        try (FFmpegFrameGrabber original = new FFmpegFrameGrabber(sideways);
                FFmpegFrameGrabber converted = new FFmpegFrameGrabber(out)) {
            original.start();
            converted.start();
            // Without this, a rotation lost by the recorder would leave both at 0 and the equality
            // below would prove nothing.
            assertTrue(original.getDisplayRotation() != 0);
            assertEquals(original.getDisplayRotation(), converted.getDisplayRotation(), 0.5);
        }
    }

    @Test
    public void onlyAnExistingVideoBiggerThanTheConfiguredAreaNeedsConversion() throws Exception {
        assertFalse(VideoConverter.needsConversion(video(320, 240).getPath()));
        // A missing path and an empty file named .mp4 both give false rather than an exception.
        assertFalse(VideoConverter.needsConversion("/no/such/video.mp4"));
        File notAVideo = File.createTempFile("not", ".mp4");
        assertFalse(VideoConverter.needsConversion(notAVideo.getPath()));
    }
}
