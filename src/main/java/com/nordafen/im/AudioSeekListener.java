/*
 * Reacts to a finished MediaPlayer seek for an audio render. It tells the listener, then resumes
 * playback only if the render is still PLAYING, so a pause made during the seek stays paused.
 */
package com.nordafen.im;

import android.media.MediaPlayer;

import static com.nordafen.im.MessageRender.MESSAGE_STATUS_PLAYING;

class AudioSeekListener implements MediaPlayer.OnSeekCompleteListener {


    final AudioRender audioRender;

    AudioSeekListener(AudioRender audioRender) {
        this.audioRender = audioRender;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        AppLog.d("AudioRender", "AudioRender onSeekComplete" + audioRender.message.media.path);
        if (audioRender.listener != null) {
            audioRender.listener.onRenderSeeked(audioRender);
        }

        if (audioRender.status == MESSAGE_STATUS_PLAYING) {
            // A seek issued from start() begins playback here, not at the seek call.
            audioRender.player.start();
        }
    }
}
