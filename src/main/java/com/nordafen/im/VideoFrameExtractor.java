/*
 * Uses MediaMetadataRetriever to sample JPEG preview frames from a video message's local file, and
 * to build or load its thumbnail. extractFrames and getThumbnail both lock on the class. They
 * share the file name <id>_0.jpg, so a thumbnail made first is kept as frame 0. Any failure inside
 * either method is caught. The retriever is always released through releaseQuietly.
 */
package com.nordafen.im;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes preview frames of a video message as JPEGs named <messageId>_<i>.jpg under frameDir.
 * The player and the sender ask at once: one at a time, so no half-written frame is read.
 */
public class VideoFrameExtractor {

    /**
     * The target spacing between frames, in milliseconds.
     */
    public static int frameIntervalMs = 2 * 1000; // video divide 2s section and get a frame

    /**
     * The path ends in a slash because file names are appended directly.
     */
    public static String frameDir = FileStores.getVideosDir().getPath()
            + "/frames/";


    public static synchronized void extractFrames(ChatMessage videoMessage) {
        MediaMetadataRetriever media = null;
        try {
            File dir = new File(frameDir);
            // mkdir creates only the last level, so the videos directory must already exist.
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdir();
            }
            media = new MediaMetadataRetriever();
            media.setDataSource(videoMessage.media.path);
            // The retriever gives the duration in milliseconds as a string.
            int durationVideo = Integer.valueOf(media
                    .extractMetadata(media.METADATA_KEY_DURATION));

            int MAX_FRAME_NUM = 15;
            // The count comes from the message's stored duration, clamped to 2..15. 9,000 ms gives
            // 4 frames, 3,000 ms gives 2, and 45,000 ms gives 15.
            int itemFrameNum = (int) (videoMessage.media.duration / frameIntervalMs);
            if (itemFrameNum < 2) {
                itemFrameNum = 2;
            } else if (itemFrameNum > MAX_FRAME_NUM) {
                itemFrameNum = MAX_FRAME_NUM;
            }
            // The spacing comes from the file's own duration. 9,000 ms over 4 frames gives 2,250
            // ms, so frames are taken at 0, 2250, 4500 and 6750 ms.
            int interval = durationVideo / itemFrameNum;
            for (int i = 0; i < itemFrameNum; i++) {
                Bitmap frame;
                File frameFile = new File(frameDir + videoMessage.getId() + "_"
                        + i + ".jpg");
                // Frames already on disk are skipped, so a repeated call only fills in the missing
                // ones.
                if (FileUtils.isExistingFile(frameDir + videoMessage.getId()
                        + "_" + i + ".jpg")) {
                    continue;
                } else {
                    // getFrameAtTime expects microseconds, hence the factor of 1000.
                    // OPTION_CLOSEST_SYNC takes the nearest key frame.
                    frame = media.getFrameAtTime(i * interval * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(frameFile));
                // Quality 100 is the highest JPEG quality.
                frame.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {

        } finally {
            releaseQuietly(media);
        }
    }

    /**
     * Returns a cached frame 0 decoded to fit the screen size. Otherwise it grabs a representative
     * frame, saves it as frame 0 and returns it at full size. Any failure returns null.
     */
    public static synchronized Bitmap getThumbnail(ChatMessage videoMessage) {
        Bitmap thumbnail = null;
        MediaMetadataRetriever media = null;
        try {
            File dir = new File(frameDir);
            if (!dir.exists() && !dir.isDirectory()) {
                dir.mkdir();
            }
            String videoThumbnailDir = frameDir
                    + videoMessage.getId() + "_0.jpg";
            if (FileUtils.isExistingFile(videoThumbnailDir)) {
                int width = DensityUtil.getScreenWidth(AppContext.get());
                int height = DensityUtil.getScreenHeight(AppContext.get());
                thumbnail = BitmapUtils.decodeFile(videoThumbnailDir,
                        width, height);
            } else {
                File frameFile = new File(videoThumbnailDir);
                media = new MediaMetadataRetriever();
                media.setDataSource(videoMessage.media.path);
                // With no time argument, the retriever chooses the frame itself, which may not be
                // the one at time 0.
                thumbnail = media.getFrameAtTime();

                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(frameFile));
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
            }
        } catch (Exception e) {
            thumbnail = null;
        } finally {
            releaseQuietly(media);
        }
        return thumbnail;

    }

    /**
     * Ignores a null retriever and any exception from release.
     */
    static void releaseQuietly(MediaMetadataRetriever media) {
        if (media == null) {
            return;
        }
        try {
            media.release();
        } catch (Exception e) {
        }
    }

}
