/*
 * Finishes setting up the player screen once the media player reports ready, then picks where
 * playback starts. The seek adapter is filled first, and the new ChatPlayerAdapter is built from
 * it, set on the pager, given the same messages and made the player's texture provider, so this
 * order must hold. The resumed flag is set only at the very end.
 */
package com.nordafen.im;

import com.nordafen.im.chat.PlayerFragment;

import java.util.List;

public class PlayerPreparedListener implements ChatMediaPlayer.OnCompleteListener {

    final PlayerFragment fragment;

    public PlayerPreparedListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(ChatMediaPlayer mediaPlayer) {
        AppLog.i("UI.PlayerFragment", "ChatMediaPlayer.onPrepared() ");
        PlayerFragment.updatePlayMask(fragment, false);
        PlayerFragment.updateNewMessageTips(fragment);
        PlayerFragment.getSeekAdapter(fragment).setMessages(PlayerFragment.getMessages(fragment));
        // Keeps one page on each side of the current one alive in the pager.
        PlayerFragment.getPlayerPager(fragment).setOffscreenPageLimit(1);
        PlayerFragment.getPlayerPager(fragment).setOnPageChangeListener(PlayerFragment.getPageChangeListener(fragment));
        PlayerFragment.setPlayerAdapter(fragment, new ChatPlayerAdapter(fragment.getContext(),
                PlayerFragment.getAudioPlayer(fragment), PlayerFragment.getSeekAdapter(fragment),
                PlayerFragment.getScrollListener(fragment), PlayerFragment.getMoreClickListener(fragment),
                PlayerFragment.getPlayerControllerCallback(fragment)));
        PlayerFragment.getPlayerPager(fragment).setAdapter(PlayerFragment.getPlayerAdapter(fragment));
        PlayerFragment.getPlayerAdapter(fragment).replaceItems(PlayerFragment.getSeekAdapter(fragment).getMessages());
        PlayerFragment.getPlayerAdapter(fragment).setListener(PlayerFragment.getPageCallback(fragment));
        PlayerFragment.getAudioPlayer(fragment).setTextureProvider(PlayerFragment.getPlayerAdapter(fragment));
        // If there are unread messages, playback starts at the first one; otherwise the view
        // scrolls to the end of the last message. Opened from the chat-history search, playback
        // starts at the first message whose text holds the keyword.
        List<ChatMessage> audioMsgs = ChatMessageUtils.filterAudio(PlayerFragment.getMessages(fragment));
        // getActivity() must be non-null here; the keyword is null when the intent lacks it, which
        // skips the search loop's matches.
        String keyword = fragment.getActivity().getIntent().getStringExtra("search_keyword");
        ChatMessage match = null;
        for (ChatMessage message : PlayerFragment.getMessages(fragment)) {
            // Matching is case-insensitive and the first hit in list order wins; a keyword match
            // takes priority over unread messages.
            if (keyword != null && message.text != null && message.text.toLowerCase().contains(keyword.toLowerCase())) {
                match = message;
                break;
            }
        }
        if (match != null) {
            fragment.seekToMessage(match, 0f);
        } else if (audioMsgs.size() == 0) {
            // With no unread messages and an empty list nothing is scrolled; otherwise the last
            // message is shown at progress 1, its end.
            if (PlayerFragment.getMessages(fragment).size() > 0) {
                fragment.scrollToMessage(PlayerFragment.getMessages(fragment)
                        .get(PlayerFragment.getMessages(fragment).size() - 1), 1f);
            }
        } else {
            fragment.seekToMessage(audioMsgs.get(0), 0f);
        }
        AppLog.i("UI.PlayerFragment", "ChatMediaPlayer.onPrepared() Complete");
        PlayerFragment.setResumed(fragment, true);
    }

}
