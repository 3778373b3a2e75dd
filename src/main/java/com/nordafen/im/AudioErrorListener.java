package com.nordafen.im;

import android.media.MediaPlayer;

import static com.nordafen.im.MessageRender.MESSAGE_STATUS_FINISHED;

/**
 * Treats any player error as the end of this message and hands over to the next render.
 */
class AudioErrorListener implements MediaPlayer.OnErrorListener {


    final AudioRender audioRender;

    AudioErrorListener(AudioRender audioRender) {
        this.audioRender = audioRender;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        audioRender.status = MESSAGE_STATUS_FINISHED;
        AppLog.e("AudioRender", "AudioRender ERROR :" + audioRender.message.media.path);
        if (audioRender.listener != null) {
            audioRender.listener.onRenderFinished(audioRender, audioRender.nextRender);
        }

        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener and hand over a second time.
        return true;
    }
}
