/*
 * Handles the end of a voice recording in the chat screen: cancelled or failed recordings close
 * the record panel, too-short ones also show a toast, and accepted ones go to the fragment
 * callback as media content.
 */
package com.nordafen.im;

import android.media.MediaMetadataRetriever;

import com.nordafen.im.chat.ChatFragment;
import com.nordafen.im.chat.widget.AudioRecordWidget;

import java.io.File;

public class AudioRecordListener implements AudioRecordWidget.RecordListener {

    final ChatFragment fragment;

    public AudioRecordListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordCancel() {
        ChatFragment.hideAudioRecordPanel(fragment);
    }

    @Override
    public void onRecordStop(String path, int duration) {
        // Both checks use milliseconds: the widget's duration must reach 1000 first, then the
        // file's own metadata duration must too.
        if (duration < 1000) {
            ChatFragment.showToast(fragment, R.string.chat_audio_record_short);
            ChatFragment.hideAudioRecordPanel(fragment);
        } else {
            ChatFragment.runBackgroundTask(fragment);
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(path);
            int mediaDuration = Integer
                    .valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            VideoFrameExtractor.releaseQuietly(retr);
            // A file shorter than 1000 ms is dropped with no toast and no panel hide; for example
            // a widget count of 1200 with a file of 900 sends nothing.
            if (mediaDuration >= 1000) {
                ChatMessage.MediaContent mc = new ChatMessage.MediaContent();
                mc.path = path;
                // The stored duration is the widget's count, not the metadata value read above.
                mc.duration = duration;
                mc.size = new File(path).length();
                ChatFragment.getFragmentCallback(fragment).onEventChanged(mc);
                AppLog.i("UI.ChatFragment", "Audio Record file path = " + path + "; mediaFile=" + new File(path).length());
            }
        }
    }

    @Override
    public void onRecordError() {
        ChatFragment.hideAudioRecordPanel(fragment);
        ChatFragment.showToast(fragment, R.string.chat_audio_record_failure);
    }

}
