/*
 * Routes taps on the chat player's controls to the player fragment. The video, photo and text
 * buttons open the matching mode of the fragment's input panel. The play mask pauses playback, and
 * the play button starts it through a PlayTextTask on the single-thread runner. The new-message
 * tip steps through the fragment's new-message list, using a tips index stored on the fragment.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.chat.PlayerFragment;

public class ChatInputClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    public ChatInputClickListener(PlayerFragment fragment) {
            this.fragment = fragment;
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.chat_input_video: {
                    PlayerFragment.getInputPanel(fragment).openVideo();
                    break;
                }
                case R.id.chat_input_photo: {
                    PlayerFragment.getInputPanel(fragment).openPhoto();

                    break;
                }
                case R.id.chat_input_text: {
                    PlayerFragment.getInputPanel(fragment).openText();
                    break;
                }
                // The analytics event is logged on every mask tap, even when nothing was playing
                // and so nothing was paused.
                case R.id.play_mask: {
                    if (PlayerFragment.getAudioPlayer(fragment)!= null && PlayerFragment.getAudioPlayer(fragment).isPlaying()) {
                        PlayerFragment.getAudioPlayer(fragment).pause();
                    }
                    UIAnalyticsChat.collectOnclick(fragment.getActivity(), "UF_ChatStopPlay");
                    break;
                }
                case R.id.play_btn: {
                    // Playback starts, and the event is logged, only when a player exists and is
                    // idle, so a repeated tap while playing does nothing.
                    if (PlayerFragment.getAudioPlayer(fragment)!=null && !PlayerFragment.getAudioPlayer(fragment).isPlaying()) {
                        // PlayTextTask reaches the fragment through this listener's field, so the
                        // listener must stay bound to the same fragment until the task ends.
                        TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new PlayTextTask(this));
                        UIAnalyticsChat.collectOnclick(fragment.getActivity(), "UF_ChatStartPlay");
                    }
                    break;
                }
                case R.id.new_message_tips: {
                    // Each tap scrolls to the message at the tips index and then advances the
                    // index by one.
                    if (PlayerFragment.getTipsIndex(fragment) < PlayerFragment.getNewMessages(fragment).size()) {
                        ChatMessage next = (ChatMessage) PlayerFragment.getNewMessages(fragment).get(PlayerFragment.getTipsIndex(fragment));
                        fragment.scrollToMessage(next, 0.01f);
                        PlayerFragment.setTipsIndex(fragment, PlayerFragment.getTipsIndex(fragment) + 1);
                    } else if (PlayerFragment.getNewMessages(fragment).size() > 0) {
                        PlayerFragment.setTipsIndex(fragment, 0);
                        ChatMessage next = (ChatMessage) PlayerFragment.getNewMessages(fragment).get(PlayerFragment.getTipsIndex(fragment));
                        fragment.scrollToMessage(next, 0.01f);
                        PlayerFragment.setTipsIndex(fragment, PlayerFragment.getTipsIndex(fragment) + 1);
                    }
                    break;
                }
            }
        }
}
