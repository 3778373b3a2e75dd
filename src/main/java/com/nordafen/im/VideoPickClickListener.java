/*
 * Click handler that returns the video shown in VideoPlayerActivity to the activity's caller as a
 * chat video message. It reads the frame size with MediaMetadataRetriever, takes the duration from
 * the item and the byte size from the file, and packs them into a ChatMessage.MediaContent. It
 * then finishes the activity with RESULT_OK and that content as JSON. Any throwable on this path
 * is rethrown unchanged through sneakyThrow.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;

import com.nordafen.im.media.video.VideoPlayerActivity;

import java.io.File;

public class VideoPickClickListener implements View.OnClickListener {
    final VideoPlayerActivity activity;

    public VideoPickClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        try {
            // A missing item or an empty path makes the click do nothing.
            if (VideoPlayerActivity.getVideoItem(this.activity) == null || TextUtils.isEmpty(VideoPlayerActivity.getVideoItem(this.activity).getPath())) {
                return;
            }

            // Items with a duration of 300000 or more are not returned, and the activity stays
            // open.
            if (VideoPlayerActivity.getVideoItem(this.activity).getDuration() < 300000) {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(VideoPlayerActivity.getVideoItem(this.activity).getPath());
                String width = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String height = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

                ChatMessage.MediaContent content = new ChatMessage.MediaContent();
                content.path = VideoPlayerActivity.getVideoItem(this.activity).getPath();

                // Missing width or height metadata becomes 0.
                content.width = TextUtils.isEmpty(width) ? 0 : Integer.valueOf(width);
                content.height = TextUtils.isEmpty(height) ? 0 : Integer.valueOf(height);
                content.duration = VideoPlayerActivity.getVideoItem(this.activity).getDuration();
                // File.length gives the size in bytes, or 0 if the file does not exist.
                content.size = new File(content.path).length();

                media.release();

                Intent data = new Intent();
                // The result carries the content JSON under key_path and the VIDEO type name under
                // key_type.
                data.putExtra("key_path", content.toJson());
                data.putExtra("key_type", ChatMessage.MessageType.VIDEO.toString());
                this.activity.setResult(Activity.RESULT_OK, data);
                this.activity.finish();
            }
        } catch (Throwable t) {
            // sneakyThrow never returns normally. The throw statement only gives the catch block a
            // way to end.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
