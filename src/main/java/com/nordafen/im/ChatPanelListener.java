/*
 * Handles the player fragment's requests to open the photo album, the video recorder or the text
 * input, to hide the input, and to change chrome visibility, acting on the activity's chat
 * fragment.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.PlayerFragment;
import com.nordafen.im.media.album.AlbumActivity;
import com.nordafen.im.snap.record.RecordActivity;

public class ChatPanelListener implements PlayerFragment.PlayerListener {

    final ChatActivity  activity;

    public ChatPanelListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openPhoto() {
        // Non-members can't open any panel, but hideInput and onPlayingChanged run without this
        // check.
        if (!ChatActivity.getChatFragment(activity).isNotMember()) {
            Intent intent = new Intent(activity, AlbumActivity.class);
            // The album and the recorder both return under request code 101, so the code alone
            // doesn't tell the activity which one finished.
            activity.startActivityForResult(intent, 101);
            UIAnalyticsChat.collectOnclick(activity, "UF_ChatLaunchGalleryPanel");
        }
    }

    @Override
    public void openVideo() {
        if (!ChatActivity.getChatFragment(activity).isNotMember()) {
            Intent intent = new Intent(activity, RecordActivity.class);
            activity.startActivityForResult(intent, 101);
            UIAnalyticsChat.collectOnclick(activity, "UF_ChatLaunchVideoPanel");
        }
    }

    @Override
    public void openText() {
        if (!ChatActivity.getChatFragment(activity).isNotMember()) {
            ChatActivity.getChatFragment(activity).showTextInput();
            UIAnalyticsChat.collectOnclick(activity, "UF_ChatLaunchTextPanel");
        }
    }

    @Override
    public void hideInput() {
        ChatActivity.getChatFragment(activity).hideTextInput();
    }

    @Override
    public void onPlayingChanged(boolean visible) {
        ChatActivity.getChatFragment(activity).setChromeVisible(visible);
    }
}
