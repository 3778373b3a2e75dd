package com.nordafen.im.chat;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone: Robolectric's MediaRecorder, which on stop() also leaves a recording in
 * the output file, as a device's recorder does, and lets the media metadata tell its duration (the
 * time between start() and stop()).
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // Stamped only after super.start() returns, so a start that throws leaves the old time.
        startedAt = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        long duration = System.currentTimeMillis() - startedAt;
        // Written after super.stop(), over whatever is at the output path.
        try (OutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(recording(duration));
        } catch (IOException e) {
            // stop() declares no checked exception, so the IOException is wrapped.
            throw new IllegalStateException(e);
        }
        // Keyed by the path string, so the duration is found only when the retriever opens that
        // same path.
        ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                Long.toString(duration));
    }

    /** What the microphone heard in that time. */
    private static byte[] recording(long durationMs) {
        StringBuilder sound = new StringBuilder();
        // One line per 100 ms begun: 250 ms gives lines for 0, 100 and 200; 0 ms gives an empty
        // file.
        for (long t = 0; t < durationMs; t += 100) {
            sound.append("aac frame ").append(t).append('\n');
        }
        return sound.toString().getBytes(StandardCharsets.UTF_8);
    }
}
