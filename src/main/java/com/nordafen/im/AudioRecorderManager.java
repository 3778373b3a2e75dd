/*
 * Keeps at most one MediaRecorder for voice capture, behind a shared instance that is created on
 * first use. startRecord builds, configures and starts a recorder only while no recording is
 * active. stopRecord stops, releases and drops that recorder and zeroes the limits and timestamps.
 * The error and info listeners made here hold this instance; the info listener reads its fields
 * and calls stopRecord itself when the duration limit is reached.
 */
package com.nordafen.im;

import android.media.MediaRecorder;

public class AudioRecorderManager {
    private static AudioRecorderManager instance;
    private MediaRecorder recorder;
    /**
     * Set only after a successful start and cleared by stopRecord; while it is true, startRecord
     * refuses to open a second recorder.
     */
    private boolean recording = false;
    private int maxDuration = 0;
    long maxFileSize = 0;
    long startTime;
    long stopTime;
    private MediaRecorder.OnErrorListener errorListener = new RecorderErrorListener(this);
    private MediaRecorder.OnInfoListener infoListener = new RecorderInfoListener(this);

    private AudioRecorderManager() {
    }

    public static AudioRecorderManager getInstance() {
        if (instance == null) {
            instance = new AudioRecorderManager();
        }
        return instance;
    }

    /**
     * Returns false without touching the active recorder if one is already recording. Limits of
     * zero or less are not passed to the recorder, so it runs uncapped; for example maxDuration
     * 60000 caps the recording at one minute. startTime is stamped only after start succeeds.
     */
    public synchronized boolean startRecord(String outputFile, int maxDuration, long maxFileSize) {
        boolean started;
        AppLog.debug("UI.AudioRecorderManager", "startRecord: isRecording=" + this.recording);
        if (this.recording) {
            started = false;
        } else {
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(1);
            this.recorder.setOutputFormat(2);
            this.recorder.setAudioEncoder(3);
            this.recorder.setOutputFile(outputFile);
            this.recorder.setOnInfoListener(this.infoListener);
            this.recorder.setOnErrorListener(this.errorListener);
            if (maxFileSize > 0) {
                this.maxFileSize = maxFileSize;
                this.recorder.setMaxFileSize(this.maxFileSize);
            }
            if (maxDuration > 0) {
                this.maxDuration = maxDuration;
                this.recorder.setMaxDuration(this.maxDuration);
            }
            try {
                this.recorder.prepare();
                this.recorder.start();
            } catch (Exception e) {
                AppLog.error("UI.AudioRecorderManager", "start() failed");
                return false;
            }
            this.recording = true;
            this.startTime = System.currentTimeMillis();
            started = true;
        }
        return started;
    }

    public synchronized void stopRecord() {
        this.recording = false;
        this.maxFileSize = 0;
        this.maxDuration = 0;
        this.stopTime = 0;
        this.startTime = 0;
        if (this.recorder != null) {
            try {
                // stop throws if nothing was recorded; the exception is swallowed and the recorder
                // is still released and cleared.
                this.recorder.stop();
            } catch (Exception e) {
            } finally {
                this.recorder.release();
                this.recorder = null;
            }
        }
    }

    public double getMaxAmplitude() {
        double amplitude = 0.0d;
        if (this.recorder != null) {
            try {
                // The platform returns the highest amplitude sampled since the previous call, so
                // each poll resets the peak; an IllegalStateException is reported as 0.
                amplitude = (double) this.recorder.getMaxAmplitude();
            } catch (IllegalStateException e) {
            }
        }
        return amplitude;
    }
}
