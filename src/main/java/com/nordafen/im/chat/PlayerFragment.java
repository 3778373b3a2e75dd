/*
 * Runs a chat playback screen: a ViewPager of message pages, a seek RecyclerView strip, and a
 * ChatMediaPlayer built over the message list. setMessageList fills messages and rebuilds the
 * player, while initViews builds the seek adapter and slide helper from the same messages field,
 * so every later add or removal is repeated by hand on the list, the player, both adapters and the
 * helper. Navigation goes through scrollToMessage or seekToMessage, which call switchPlayerView to
 * shift currentMessage into previousMessage, flip the pager by group index and scroll text pages,
 * then hand playback to a task on TaskRunner's SINGLE mode. pendingMessages starts as the
 * filterAudio result, drives the new-message tip and feeds auto play, and a ValueAnimator per
 * message smooths progress for downloads, uploads and playback. Listener and task classes built
 * with this fragment reach its private state through the static accessors near the end.
 */
package com.nordafen.im.chat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.AddMessageCallback;
import com.nordafen.im.AppContext;
import com.nordafen.im.AppLog;
import com.nordafen.im.BaseFragment;
import com.nordafen.im.ChatInputClickListener;
import com.nordafen.im.ChatMediaPlayer;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.ChatMessage.MessageType;
import com.nordafen.im.ChatMessageAdapter;
import com.nordafen.im.ChatMessageUtils;
import com.nordafen.im.ChatPanelCallback;
import com.nordafen.im.ChatPlayerAdapter;
import com.nordafen.im.DownloadProgressListener;
import com.nordafen.im.LoadMessageTask;
import com.nordafen.im.LocateMessageTask;
import com.nordafen.im.MediaSlideHelper;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageRender;
import com.nordafen.im.OffsetOfMessageTask;
import com.nordafen.im.OffsetScrollTask;
import com.nordafen.im.PlayMessageStartTask;
import com.nordafen.im.PlayMessageTask;
import com.nordafen.im.PlayerItemListener;
import com.nordafen.im.PlayerPageChangeListener;
import com.nordafen.im.PlayerPlaybackListener;
import com.nordafen.im.PlayerPreparedListener;
import com.nordafen.im.PlayerProgressListener;
import com.nordafen.im.R;
import com.nordafen.im.RefreshMessageTask;
import com.nordafen.im.ScrollProgressListener;
import com.nordafen.im.ScrollToIndexTask;
import com.nordafen.im.SeekAdapter;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.chat.widget.MediaTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天信息播放
 */
public class PlayerFragment extends BaseFragment {

    /**
     * One page per message group; pages are addressed by the SeekAdapter group index, as
     * switchPlayerView shows.
     */
    private ViewPager playerPager;
    /**
     * Wired to seekAdapter and seekHelper in initViews.
     */
    private RecyclerView seekRecyclerView;
    /**
     * Shown once the list has a message; hidden again by deleteMessage or clearMessages when the
     * list empties.
     */
    private View bottomView;
    /**
     * Visible while pendingMessages is non-empty, invisible otherwise, as set by
     * refreshNewMessageTips.
     */
    private ImageView newMessageTips;
    /**
     * Filled by ChatMessageUtils.setTimeAgo for currentMessage; onResume and hideMessageTimeViews
     * set it and its trigon to GONE.
     */
    private TextView messageTimeView;
    private View messageTimeTrigon;

    private View playButton; //播放按钮
    private View playMask; //透明mask
    private ImageView audioInputView;
    private View audioDistrictView;

    /**
     * Stored only; read back through getInputPanel.
     */
    private PlayerListener listener;
    private View.OnClickListener moreClickListener;
    private ChatMessageAdapter.OnItemClickListener playerControllerCallback;

    /**
     * Null until the first setMessageList; each later call releases it and builds a new one, and
     * onDestroy releases the last.
     */
    private ChatMediaPlayer audioPlayer;
    /**
     * Never constructed in this class; setPlayerAdapter is its only assignment, and many methods
     * here use it without a null check, so it must be set before they run.
     */
    private ChatPlayerAdapter playerAdapter;
    private SeekAdapter seekAdapter;
    /**
     * Built in initViews, after seekAdapter, which it is constructed with.
     */
    private MediaSlideHelper seekHelper;

    // 全量消息
    private List<ChatMessage> messages = new ArrayList<>();

    // 未播放消息
    private List<ChatMessage> pendingMessages = new ArrayList<>();

    // 消息进度动画
    private Map<ChatMessage, ValueAnimator> progressAnimators = new HashMap<>();

    // 信息定位
    private int currentPosition = 0;
    private int targetPosition = 0;

    /**
     * The message last accepted by switchPlayerView; that method moves the old value into
     * previousMessage, which needsRefresh compares against it.
     */
    private ChatMessage currentMessage;
    private ChatMessage previousMessage;
    /**
     * Only read and written through getPendingMessage and setPendingMessage; clearMessages resets
     * it to null.
     */
    private ChatMessage pendingMessage;

    // next new message the new-message tip jumps to
    private int tipsIndex = 0;

    // 消息播放监听器
    private ChatMediaPlayer.OnCompleteListener messageListener = new PlayerPreparedListener(this);

    /**
     * Starts false, so onResume skips the restore until setResumed turns it on.
     */
    private boolean resumed = false;
    private boolean scrolling = false;


    /**
     * Not registered on the pager in this class; getPageChangeListener hands it out.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PlayerPageChangeListener(this);

    /**
     * Registered on seekHelper in initViews.
     */
    public MediaSlideHelper.ScrollCallback seekListener = new PlayerProgressListener(this);
    private SeekAdapter.MessageClickListener seekItemListener = new PlayerItemListener(this);
    private RecyclerView.OnScrollListener scrollListener = new ScrollProgressListener(this);

    /**
     * Attached to each new ChatMediaPlayer in setMessageList, before start() is called.
     */
    private ChatMediaPlayer.PlayerCallback audioPlayerCallback = new PlayerPlaybackListener(this);

    private ChatPlayerAdapter.PlayerCallback pageCallback = new ChatPanelCallback(this);
    /**
     * One handler shared by the play button, play mask, new-message tip and the text, video and
     * photo input buttons.
     */
    private View.OnClickListener clickListener = new ChatInputClickListener(this);

    public interface PlayerListener {
        void openPhoto();

        void openVideo();

        void openText();

        void hideInput();

        void onPlayingChanged(boolean play);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the view to the container
        // itself.
        return inflater.inflate(R.layout.chat_player_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later methods such as setMessageList, clearMessages and deleteMessage touch the views
        // found here without null checks, so this must run first.
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restore only runs when resumed is true, which PlayerPreparedListener sets once the
        // player is ready.
        if (resumed) {
            // 恢复当前页底图播放状态
            if (currentMessage != null) {
                ChatMessage target = currentMessage;
                // For a text message in a group after the first (index above 0), the view lookup
                // switches to getGroupMessage(groupIndex); group 0 and non-text messages look up
                // currentMessage itself.
                int groupIndex = seekAdapter.getGroupIndex(target);
                if (groupIndex > 0 && target.getType() == ChatMessage.MessageType.TEXT) {
                    target = seekAdapter.getGroupMessage(groupIndex);
                }

                // A null result means the page has no media view, and nothing is redrawn.
                MediaTextureView mediaView = playerAdapter.findMediaView(target);
                if (mediaView != null) {
                    // Videos are not redrawn; their thumbnail is reset to
                    // MessageRender.placeholderBitmap and shown, matching the thumbnail that
                    // onPause leaves visible.
                    if (target.getType() != ChatMessage.MessageType.VIDEO) {
                        mediaView.redrawCurrent(); // 重绘
                    } else {
                        ImageView preview = playerAdapter.findThumbView(target);
                        preview.setImageBitmap(MessageRender.placeholderBitmap);
                        preview.setVisibility(View.VISIBLE);
                    }
                }
            }

            //  判断是否有遗留未滑动的消息
            if (pendingMessages.size() > 0) {
                // Uses seekToMessage from the start (0.0f) on the first pending entry, so unlike
                // scrollToMessage nothing is marked read here.
                seekToMessage(pendingMessages.get(0), 0.0f);
            }
        }

        // 隐藏时间显示
        messageTimeView.setVisibility(View.GONE);
        // Runs on every resume, whether or not the restore above ran.
        messageTimeTrigon.setVisibility(View.GONE);
    }

    /**
     * 离开播放页面
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausing happens only while the player reports playing; the player is kept, and released
        // only in onDestroy.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (currentMessage != null && currentMessage.getType() == MessageType.VIDEO) {
                ImageView thumbView = playerAdapter.findThumbView(currentMessage);
                if (thumbView != null) {
                    thumbView.setVisibility(View.VISIBLE); // 视频停止播放后显示缩略图
                }
            }
        }
    }

    /**
     * 销毁PlayerFragment
     */
    @Override
    public void onDestroy() {
        // Released before super.onDestroy(); the null check covers a fragment that never received
        // setMessageList.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    // 设置事件监听器
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Stored only; read back through getMoreClickListener and getPlayerControllerCallback.
     */
    public void setPlayerCallbacks(View.OnClickListener moreClickListener, ChatMessageAdapter.OnItemClickListener playerControllerCallback) {
        this. moreClickListener = moreClickListener;
        this.playerControllerCallback = playerControllerCallback;
    }

    /**
     * Resets the bar to 0 and makes sure an animator entry exists, since animateProgress ignores
     * messages without one.
     */
    public void showPlayingMessage(ChatMessage message) {
        playerAdapter.updateStatus(message);
        playerAdapter.setProgress(message, 0);
        initProgressAnimators(message);
    }

    public void updateProgress(ChatMessage message, long progress, long max) {
        playerAdapter.updateStatus(message);
        // Integer percent from a long ratio: progress 3 of max 12 gives 300 / 12 = 25; max 0
        // yields 0 instead of dividing by zero.
        int percent = (max == 0) ? (0) : (int)(progress * 100 / max);
        animateProgress(message, percent);
    }

    public void finishMessage(ChatMessage message) {
        // Text messages get no progress animation; their item is refreshed and stopMessage is run
        // instead.
        if(message.getType() == MessageType.TEXT) {
            playerAdapter.updateTextItem(message);
            stopMessage(message);
        } else {
            animateProgress(message, 100);
        }
    }

    public void prepareMessage(ChatMessage message) {
        if(message.getType() == MessageType.TEXT) {
            playerAdapter.updateTextItem(message);
            stopMessage(message);
        } else {
            // Drops the animator entry at the end, so later animateProgress calls are ignored
            // until showPlayingMessage or toggleMessage calls initProgressAnimators again.
            stopMessage(message);
            playerAdapter.refreshItemView(message); // 缩略图刷新
            playerAdapter.updateStatus(message);
            playerAdapter.setProgress(message, 0);
            removeProgressAnimators(message);
        }
    }

    /**
     * contains uses equals; a known message is preloaded when it has a media url, an unknown one
     * is appended first and then AddMessageCallback runs on the SINGLE thread mode.
     */
    public void toggleMessage(ChatMessage message) {
        if (messages.contains(message)) {
            // TextUtils.isEmpty treats both null and "" as empty, so only a real url triggers
            // preloading.
            if (message.media != null && !TextUtils.isEmpty(message.media.url) && seekHelper != null) {
                seekHelper.preloadItem(message);
            }
            initProgressAnimators(message);
        } else {
            addReceivedMessage(message);
            TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new AddMessageCallback(this, message));
        }
    }

    /**
     * Same percent rule as updateProgress: 50 of 200 gives 25, max 0 gives 0.
     */
    public void updateUploadProgress(ChatMessage message, long progress, long max) {
        playerAdapter.updateStatus(message);
        int percent = (max == 0) ? (0) : (int)(progress * 100 / max);
        animateProgress(message, percent);
    }

    public void handleMessageClick(final ChatMessage message) {
        // Both branches refresh the mask from audioPlayer, so setMessageList must have run; only
        // other people's or non-group messages animate to 100.
        if (message.isSelfGroupMsg()) {
           if (!TextUtils.isEmpty(message.text)) {
                addReceivedMessage(message);
            }
            updatePlayMask(audioPlayer.isPlaying());
        } else {
            updatePlayMask(audioPlayer.isPlaying());
            animateProgress(message, 100);
        }
    }

    /**
     * 重置消息
     */
    public void resetMessage(ChatMessage message) {
        // Same reset as the non-text branch of prepareMessage, without the thumbnail refresh.
        stopMessage(message);
        playerAdapter.updateStatus(message);
        playerAdapter.setProgress(message, 0);
        removeProgressAnimators(message); // 移除动画
    }

    /**
     * Dereferences audioPlayer directly, so setMessageList must have run.
     */
    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    // 是否可自动播放
    public boolean canAutoPlay() {
        // Cases: current message unread and not mine gives true; otherwise the next render's
        // unread flag decides; with no next render the result stays true.
        boolean newMessage = true;
        // 校验当前消息
        MessageRender render = audioPlayer.getCurrentPlayer();
        // Requires getCurrentPlayer() to return a render; no null check is made.
        if (render.getMessage().unread && !render.getMessage().isMine()) {
            return true;
        }

        // 校验下一条
        render = render.getNextRender();
        if (render != null) {
            newMessage = render.getMessage().unread;
        }

        return newMessage;
    }

    /**
     * Returns getGroupMessage for the message's own group index; a message not in the adapter
     * passes that index, unchanged, to getGroupMessage.
     */
    public ChatMessage getNextMessage(ChatMessage message) {
        int groupPosition = seekAdapter.getGroupIndex(message);
        ChatMessage next = seekAdapter.getGroupMessage(groupPosition);
        return next;
    }

    // 设置聊天消息，初始化
    public void setMessageList(List<ChatMessage> messageList) {
        // A null list is ignored and leaves all state as it was; an empty list still rebuilds the
        // player and sets the no-chat background.
        if (messageList != null) {

            AppLog.info("UI.PlayerFragment", "setMessage() begin");

            messages.clear();
            messages.addAll(messageList);
            // Reassigned to the filterAudio result rather than cleared and refilled.
            pendingMessages = ChatMessageUtils.filterAudio(messages);

            // A new player is built on every call, holding the same messages list this fragment
            // mutates later; the previous player is released first.
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new ChatMediaPlayer(messages);
            audioPlayer.setPlayerCallback(audioPlayerCallback);
            audioPlayer.setCompletionListener(messageListener);
            // Callbacks are attached before start(), so events raised once playback begins reach
            // them.
            audioPlayer.start();

            if (messages.size() > 0) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                playerPager.setBackgroundResource(R.drawable.main_session_no_chat);
            }

            AppLog.info("UI.PlayerFragment", "setMessage() end");
        }
    }

    /**
     * Unlike deleteMessage, this leaves pendingMessages and the new-message tip untouched.
     */
    public void removeMessage(ChatMessage message, ChatMessage newCurrent) {
        int position = seekAdapter.getGroupIndex(message);
        // Scrolls while getGroupIndex still sees the message: a message in group 3 moves to the
        // end (1.0f) of getGroupMessage(2); groups 0 and -1 skip the scroll.
        if (position >= 1) {
            scrollToMessage(seekAdapter.getGroupMessage(position - 1), 1.0f);
        }

        // 移除全量消息
        messages.remove(message);

        // 音频播放列表移除
        audioPlayer.removeMessage(message);

        // 播放列表移除
        playerAdapter.removeItem(message);

        // 滑动列表移除
        seekHelper.playItem(message);

        // 延迟刷新
        TaskRunner.schedule(TaskRunner.ThreadMode.SINGLE, new RefreshMessageTask(this, newCurrent), 0, 100);
    }

    /**
     * The index is taken before removal, so ScrollToIndexTask gets the old slot: deleting index 4
     * of 6 points at what was index 5; deleting the last entry points one past the new end.
     */
    public void deleteMessage(ChatMessage message) {
        // 获取消息坐标
        int position = messages.indexOf(message);

        // 移除全量消息
        messages.remove(message);

        // 音频播放列表移除
        audioPlayer.removeMessage(message);

        // 播放列表移除
        playerAdapter.removeItem(message);

        // 滑动列表移除
        seekHelper.playItem(message);

        // Own messages are skipped for the pending list; other messages are dropped from it and
        // the tip is refreshed.
        if (!message.isMine()) {
            pendingMessages.remove(message);
            refreshNewMessageTips();
        }

        // With nothing left the controls are hidden and no scroll task is scheduled.
        if(messages.size() == 0) {
            playerPager.setBackgroundResource(R.drawable.main_session_no_chat);
            playButton.setVisibility(View.INVISIBLE);
            playMask.setVisibility(View.INVISIBLE);
            bottomView.setVisibility(View.INVISIBLE);
        } else {
            // 延迟刷新
            TaskRunner.schedule(TaskRunner.ThreadMode.SINGLE, new ScrollToIndexTask(this, position), 0, 100);
        }
    }

    /**
     * List and component clears are null-checked, but the views below are not, so initViews must
     * have run.
     */
    public void clearMessages() {
        messages.clear();
        pendingMessages.clear();

        // 音频播放列表移除
        if (audioPlayer != null) {
            audioPlayer.clear();
        }

        // 滑动列表移除
        if (seekAdapter != null) {
            seekAdapter.clear();
        }

        // 播放列表移除
        if (playerAdapter != null) {
            playerAdapter.clearItems();
        }

        // 当前播放消息
        currentMessage = null;
        previousMessage = null;
        pendingMessage = null;

        // 页面展示
        playerPager.setBackgroundResource(R.drawable.main_session_no_chat);
        bottomView.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        // The mask stays visible here, whereas deleteMessage hides it when the list empties.
        playMask.setVisibility(View.VISIBLE);
        newMessageTips.setVisibility(View.INVISIBLE);
    }


    /**
     * Null or duplicate messages (by equals) are ignored; the two branches do the same bookkeeping
     * and differ only in the task started at the end.
     */
    public synchronized void addSentMessage(ChatMessage message) {
        if (message == null || messages.contains(message)) {
            return;
        }

        if (message.media != null) {
            AppLog.warn("UI.PlayerFragment", "Send local path :" + message.media.path);
        }

        // Videos start LoadMessageTask; every other type starts LocateMessageTask.
        if (message.getType() == MessageType.VIDEO) {
            messages.add(message);
            // 更新音频播放列表
            if (audioPlayer != null) {
                audioPlayer.addPlayer(message);
            }

            // 更新播放列表
            if (seekAdapter != null) {
                seekAdapter.addMessage(message);
            }

            // 更新滑动播放列表
            if (playerAdapter != null) {
                playerAdapter.addItem(message);
            }

            // 防止之前无播放界面
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }

            TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new LoadMessageTask(this, message));
        } else {
            messages.add(message);
            // 更新音频播放列表
            if (audioPlayer != null) {
                audioPlayer.addPlayer(message);
            }

            // 更新播放列表
            if (seekAdapter != null) {
                seekAdapter.addMessage(message);
            }

            // 更新滑动播放列表
            if (playerAdapter != null) {
                playerAdapter.addItem(message);
            }

            // 防止之前无播放界面
            if (bottomView.getVisibility() != View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            }

            TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new LocateMessageTask(this, message));
        }
    }

    /**
     * No duplicate check, unlike addSentMessage.
     */
    public synchronized void addReceivedMessage(ChatMessage message) {
        if (message == null) {
            return;
        }

        if (message.media != null) {
            AppLog.warn("UI.PlayerFragment", "Receive local path :" + message.media.path);
        }

        // 更新全量消息列表
        messages.add(message);

        // 更新音频播放列表
        if (audioPlayer != null) {
            // Calls addPlayerKeepingCurrent where addSentMessage calls addPlayer.
            audioPlayer.addPlayerKeepingCurrent(message);
        }

        // 更新播放列表
        if (seekAdapter != null) {
            seekAdapter.addMessage(message);
        }

        // 更新滑动播放列表
        if (playerAdapter != null) {
            playerAdapter.addItem(message);
        }

        // 防止之前无播放界面
        if (bottomView.getVisibility() != View.VISIBLE) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 滑动到ViewPager指定位置
     */
    public void scrollToMessage(ChatMessage message, float scroll) {
        // message.getId() is read first, so a null message throws before any state changes.
        AppLog.debug("UI.PlayerFragment", "scrollToMessage " + message.getId() + " : " + scroll);

        // 切换到指定播放页面
        switchPlayerView(message);

        seekHelper.onItemScroll(message, scroll);

        // Marked read: unread photos and every text message; videos and other types are not marked
        // here, and read photos skip this step.
        if ((message.unread && message.getType() == MessageType.PHOTO)
                || message.getType() == MessageType.TEXT) {
            MessageCache.getInstance().markMessageRead(message);
            // 移除新消息
            pendingMessages.remove(message);
            refreshNewMessageTips();
        }

        // Playback is handed to PlayMessageTask with the same scroll fraction given to seekHelper.
        TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new PlayMessageTask(this, message, scroll));
    }

    /**
     * Same page switch as scrollToMessage, but nothing is marked read and PlayMessageStartTask is
     * used.
     */
    public void seekToMessage(ChatMessage message, float scroll) {
        // 切换到指定播放页面
        switchPlayerView(message);

        seekHelper.onItemScroll(message, scroll);

        TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new PlayMessageStartTask(this, message, scroll));
    }

    /**
     * Records the target position and jumps to the last message at 0.01f; an empty list only sets
     * the fields.
     */
    public void beginScrolling(int position) {
        scrolling = true;
        targetPosition = position;

        if (messages.size() > 0) {
            scrollToMessage(messages.get(messages.size() - 1), 0.01f);
        }
    }

    public void endScrolling() {
        scrolling = false;
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        int height = getResources().getDimensionPixelOffset(R.dimen.common_191);
        playerAdapter.setBottomPadding(height);
    }


    /**
     * Both steps are null-checked, so this is callable before setMessageList or initViews.
     */
    public void stopMessage(ChatMessage message) {
        if (audioPlayer != null) {
            audioPlayer.updateMessage(message);
        }
        if (seekHelper != null) {
            seekHelper.preloadItem(message);
        }
    }

    public ImageView getAudioInputView() {
        return audioInputView;
    }

    public View getAudioDistrictView() {
        return audioDistrictView;
    }

    // Accessors for the companion listener and task classes.
    public static ChatMediaPlayer getAudioPlayer(PlayerFragment f) { return f.audioPlayer; }
    public static ChatPlayerAdapter getPlayerAdapter(PlayerFragment f) { return f.playerAdapter; }
    /**
     * The only assignment of playerAdapter in this class.
     */
    public static void setPlayerAdapter(PlayerFragment f, ChatPlayerAdapter adapter) { f.playerAdapter = adapter; }
    public static SeekAdapter getSeekAdapter(PlayerFragment f) { return f.seekAdapter; }
    public static MediaSlideHelper getSeekHelper(PlayerFragment f) { return f.seekHelper; }
    public static ViewPager getPlayerPager(PlayerFragment f) { return f.playerPager; }
    public static List<ChatMessage> getMessages(PlayerFragment f) { return f.messages; }
    public static List<ChatMessage> getNewMessages(PlayerFragment f) { return f.pendingMessages; }
    public static ChatMessage getCurrentMessage(PlayerFragment f) { return f.currentMessage; }
    public static void setCurrentMessage(PlayerFragment f, ChatMessage message) { f.currentMessage = message; }
    public static ChatMessage getPendingMessage(PlayerFragment f) { return f.pendingMessage; }
    public static void setPendingMessage(PlayerFragment f, ChatMessage message) { f.pendingMessage = message; }
    public static int getTipsIndex(PlayerFragment f) { return f.tipsIndex; }
    public static void setTipsIndex(PlayerFragment f, int index) { f.tipsIndex = index; }
    public static PlayerListener getInputPanel(PlayerFragment f) { return f.listener; }
    public static ViewPager.OnPageChangeListener getPageChangeListener(PlayerFragment f) { return f.pageChangeListener; }
    public static RecyclerView.OnScrollListener getScrollListener(PlayerFragment f) { return f.scrollListener; }
    public static View.OnClickListener getMoreClickListener(PlayerFragment f) { return f.moreClickListener; }
    public static ChatMessageAdapter.OnItemClickListener getPlayerControllerCallback(PlayerFragment f) { return f.playerControllerCallback; }
    public static ChatPlayerAdapter.PlayerCallback getPageCallback(PlayerFragment f) { return f.pageCallback; }
    public static void setResumed(PlayerFragment f, boolean resumed) { f.resumed = resumed; }
    /**
     * These forward to private methods so the companion classes can trigger them.
     */
    public static void updatePlayMask(PlayerFragment f, boolean autoPlay) { f.updatePlayMask(autoPlay); }
    public static void switchPlayerView(PlayerFragment f, ChatMessage message) { f.switchPlayerView(message); }
    public static void updateNewMessageTips(PlayerFragment f) { f.refreshNewMessageTips(); }
    public static void initProgressAnimator(PlayerFragment f, ChatMessage message) { f.initProgressAnimators(message); }
    public static void scrollToPosition(PlayerFragment f, int childPosition) { f.scrollTextViewToPosition(childPosition); }
    public static void showMessageTime(PlayerFragment f) { f.showMessageTimeViews(); }
    public static void hideMessageTime(PlayerFragment f) { f.hideMessageTimeViews(); }
    public static void checkAutoPlay(PlayerFragment f) { f.autoPlayFinishedMessage(); }

    /**
     * True when the message played before the current one was a video of another page: that page
     * is redrawn (getRefreshTarget), so it shows its thumbnail again instead of the last frame.
     */
    public static boolean needsRefresh(PlayerFragment f) {
        return f.previousMessage != null && f.currentMessage != null
                && f.previousMessage.getType() == MessageType.VIDEO
                && f.seekAdapter.getGroupIndex(f.previousMessage) != f.seekAdapter.getGroupIndex(f.currentMessage);
    }

    public static ChatMessage getRefreshTarget(PlayerFragment f) { return f.previousMessage; }

    /**
     * A downloaded message replaces the copy this screen loaded from the cache, so playback and
     * auto play see its local file and FINISHED status.
     */
    public static void onMessageReady(PlayerFragment f, ChatMessage message) {
        // indexOf uses equals, so the downloaded copy must equal the cached one; only the first
        // match in each list is replaced, and a message in neither list changes nothing.
        int index = f.messages.indexOf(message);
        if (index >= 0) {
            f.messages.set(index, message);
        }
        index = f.pendingMessages.indexOf(message);
        if (index >= 0) {
            f.pendingMessages.set(index, message);
        }
    }

    /**
     * 页面初始化
     */
    private void initViews(View view) {
        // 初始化播放界面
        playerPager = (ViewPager) getView().findViewById(R.id.player_view);

        // 初始化播放列表
        seekRecyclerView = (RecyclerView) view.findViewById(R.id.rv_seek);
        // Built with the messages field, so setMessageList must fill that same list rather than
        // replace it.
        seekAdapter = new SeekAdapter(getContext(), messages);
        seekAdapter.setListener(seekItemListener);
        seekRecyclerView.setAdapter(seekAdapter);

        // Needs seekAdapter, so it is created after it.
        seekHelper = new MediaSlideHelper(seekRecyclerView, seekAdapter, messages);
        seekHelper.setCallback(seekListener);

        // 底部图文视图
        bottomView = view.findViewById(R.id.bottom_view);

        // 当前时间戳
        messageTimeView = (TextView) view.findViewById(R.id.message_time);
        messageTimeTrigon = view.findViewById(R.id.messgae_time_trigon);

        // 未阅读消息
        newMessageTips = (ImageView) view.findViewById(R.id.new_message_tips);
        // Tapping the tip goes to the shared clickListener.
        newMessageTips.setOnClickListener(clickListener);

        // 暂停前置视图
        playMask = view.findViewById(R.id.play_mask);

        // 播放按钮
        playButton = view.findViewById(R.id.play_btn);
        playButton.setOnClickListener(clickListener);

        // 底部输入动作
        audioInputView = (ImageView) view.findViewById(R.id.chat_input_audio);
        audioDistrictView = view.findViewById(R.id.chat_input_audio_district);

        // All three input buttons share clickListener.
        view.findViewById(R.id.chat_input_text).setOnClickListener(clickListener);
        view.findViewById(R.id.chat_input_video).setOnClickListener(clickListener);
        view.findViewById(R.id.chat_input_photo).setOnClickListener(clickListener);
    }

    /**
     * The null check guards the field, which setMessageList reassigns.
     */
    private void refreshNewMessageTips() {
        if (pendingMessages != null && pendingMessages.size() > 0) {
            newMessageTips.setVisibility(View.VISIBLE);
        } else {
            newMessageTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 管理播放蒙版
     */
    private void updatePlayMask(boolean autoPlay) {
        // Playing: hide the play button and make the mask clickable. Not playing: show the button
        // and make the mask inert.
        if (autoPlay) {
            playButton.setVisibility(View.INVISIBLE);
            playMask.setVisibility(View.VISIBLE);
            playMask.setOnClickListener(clickListener);
        } else {
            // With an empty list the method returns early, skipping updatePlayerProgress and
            // keeping the views as clearMessages left them.
            if (messages != null && messages.size() < 1) {
                return;
            }

            playButton.setVisibility(View.VISIBLE);
            playMask.setVisibility(View.VISIBLE);
            playMask.setOnClickListener(null);
            // setOnClickListener(null) still marks the view clickable, so clickability is turned
            // off explicitly afterwards.
            playMask.setClickable(false);
        }

        // 更新播放状态
        updatePlayerProgress();
    }


    // 更新当前消息所在页的播放状态
    private void updatePlayerProgress() {
        // Highlights the page of currentMessage's group, using getGroupMessage for that group and
        // the player's playing state.
        if (currentMessage == null || audioPlayer == null) {
            return;
        }
        int groupPosition = seekAdapter.getGroupIndex(currentMessage);
        ChatMessage current = seekAdapter.getGroupMessage(groupPosition);
        playerAdapter.setHighlight(current, audioPlayer.isPlaying());
    }

    private void switchPlayerView(ChatMessage message) {
        // 校验位置
        int currentGroupIndex = seekAdapter.getGroupIndex(message);
        // -1 means the adapter does not know the message; the method returns before touching
        // currentMessage or the pager.
        if (currentGroupIndex == -1) {
            return;
        }

        // 更新当前播放和前值消息
        previousMessage = currentMessage;
        currentMessage = message;
        // Called after currentMessage is updated, so the highlight in updatePlayerProgress goes to
        // the new message's page.
        updatePlayMask(audioPlayer != null && audioPlayer.isPlaying());

        // 位置切换
        int previousGroupIndex = (previousMessage == null) ? -1 : seekAdapter.getGroupIndex(previousMessage);
        AppLog.debug("UI.PlayerFragment", "switch player view: " + previousGroupIndex + " to " + currentGroupIndex);
        // Across groups the pager jumps without a smooth scroll; within a group only a text page's
        // inner list may move.
        if (previousGroupIndex != currentGroupIndex) {
            playerPager.setCurrentItem(currentGroupIndex, false);

            // 进入的消息为文字消息，则需要滑动更新子位置
            if (message.getType() == MessageType.TEXT) {
                // The group's child count is used as the scroll position, first right away on the
                // pager's current item and again from OffsetOfMessageTask.
                int offset = seekAdapter.getChildCount(currentGroupIndex);
                scrollTextViewToPosition(offset);

                // 使用定时器控制RecyclerView在pager切换中滑动
                TaskRunner.schedule(TaskRunner.ThreadMode.SINGLE, new OffsetOfMessageTask(this, message, offset), 0, 300);
            }
        } else {
            // Within a group only text messages whose child index differs from the previous
            // message's schedule OffsetScrollTask.
            if (message.getType() == MessageType.TEXT) {
                int previousOffset = seekAdapter.getChildIndex(previousMessage);
                int currentOffset = seekAdapter.getChildIndex(currentMessage);
                if (previousOffset != currentOffset) {
                    TaskRunner.schedule(TaskRunner.ThreadMode.SINGLE,
                            new OffsetScrollTask(this, currentGroupIndex, currentOffset),0, 300);
                }
            }
        }
    }


    /**
     * 显示当前消息的时间
     */
    private void showMessageTimeViews() {
        ChatMessageUtils.setTimeAgo(messageTimeView, messageTimeTrigon, currentMessage);
    }

    private void hideMessageTimeViews() {
        messageTimeView.setVisibility(View.GONE);
        messageTimeTrigon.setVisibility(View.GONE);
    }


    private void scrollTextViewToPosition(int childPosition) {
        // Scrolls the inner list of the page that playerPager shows now; a page without a
        // RecyclerView is skipped.
        RecyclerView recyclerView = playerAdapter.getRecyclerView(playerPager.getCurrentItem());
        if (recyclerView != null) {
            AppLog.debug("UI.PlayerFragment", "scrollTxtMsgViewToPosition() " + childPosition);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            int visibleLastPosition = layoutManager.findLastVisibleItemPosition();

            // Above the visible range and below it both use scrollToPosition; only an already
            // visible item is aligned.
            if (childPosition < firstVisiblePosition) {
                recyclerView.scrollToPosition(childPosition);
            } else if (childPosition <= visibleLastPosition) {
                // 已可见时把目标项对齐到底部
                View targetView = layoutManager.findViewByPosition(childPosition);
                // Aligns the item's bottom with the padded bottom edge: with getBottom 1000,
                // padding 100 and item bottom 700 this is scrollBy(0, -200).
                recyclerView.scrollBy(0, -(recyclerView.getBottom() - recyclerView.getPaddingBottom() - targetView.getBottom()));
            } else {
                recyclerView.scrollToPosition(childPosition);
            }
        }
    }

    /**
     * A new animator is created on each call but stored only when the message has no entry, so a
     * running or finished one is kept.
     */
    private void initProgressAnimators(ChatMessage message) {
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, 0});
        if (!progressAnimators.containsKey(message)) {
            progressAnimators.put(message, animator);
        }
    }

    /**
     * Starts from the stored animator's current value and heads to progress; messages without an
     * entry are ignored.
     */
    private void animateProgress(ChatMessage message, int progress) {
        ValueAnimator staticAnimator = progressAnimators.get(message);
        // An update that arrives while an animation runs is dropped, not queued: if 0 to 40 is
        // running and 70 arrives, it is lost, and a later 90 animates from 40.
        if (staticAnimator == null || staticAnimator.isRunning()) {
            return;
        }

        int offset = (Integer) staticAnimator.getAnimatedValue();
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{offset, progress});
        // Duration scales with the remaining distance, one second for a full 0..100 sweep: from 40
        // to 100 gives (int)(1000 * 0.6) = 600 ms. If progress is below the current offset the
        // distance downward is used.
        animator.setDuration((int)(1000.0f * (Math.abs(progress - offset) / 100.0f)));
        animator.setRepeatCount(0);
        // The listener receives the target value along with each animation frame.
        animator.addUpdateListener(new DownloadProgressListener(this, message, progress));
        // Replaces the entry so the next call reads this animator's value as its start.
        progressAnimators.put(message, animator);
        animator.start();
    }

    /**
     * Cancels a present animator and removes the entry; a message without one is a no-op.
     */
    private void removeProgressAnimators(ChatMessage message) {
        ValueAnimator animator = progressAnimators.get(message);
        if (animator != null) {
            animator.cancel();
        }
        progressAnimators.remove(message);
    }

    /**
     * Picks the first pending message whose status equals FINISHED, and plays it only when the
     * screen is on, nothing is playing and canAutoPlay agrees.
     */
    private void autoPlayFinishedMessage() {
        ChatMessage target = null;
        for (ChatMessage message : pendingMessages) {
            // status.equals requires a non-null status on every pending message scanned before the
            // first FINISHED one.
            if (message.status.equals(ChatMessage.SendStatus.FINISHED)) {
                target = message;
                break;
            }
        }
        if (target != null) {
            PowerManager power = (PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE);
            boolean screenOn = power.isScreenOn();
            // Uses seekToMessage from the start, so the message is not marked read at this point.
            if (screenOn && !isPlaying() && canAutoPlay()) {
                seekToMessage(target, 0.0f); // 自动播放
            }
        }
    }
}
