/*
 * Ends an audio render when its MediaPlayer completes. It marks the render FINISHED, which also
 * ends its progress loop, then hands the listener the next render in the chain so playback can
 * continue.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import static com.nordafen.im.MessageRender.MESSAGE_STATUS_FINISHED;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {


    final AudioRender audioRender;

    AudioCompletionListener(AudioRender audioRender) {
        this.audioRender = audioRender;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        audioRender.status = MESSAGE_STATUS_FINISHED;

        AppLog.d("AudioRender", "AudioRender Complete");
        if (audioRender.listener != null) {
            audioRender.listener.onRenderFinished(audioRender, audioRender.nextRender);
        }
    }
}
