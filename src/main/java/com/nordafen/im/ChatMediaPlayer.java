/*
 * Plays a list of chat messages one after another by building one MessageRender per supported
 * message and linking each render to the next, so a finished render hands over to its successor.
 * start builds the renders through PreparePlayersTask and reports back through the completion
 * listener. play then attaches a texture view for audio or video and starts the current render.
 * PlayerEventListener receives the render events, updates currentPlayer, the playing flag and the
 * wake lock, and forwards the events to the PlayerCallback.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.PowerManager;

import com.nordafen.im.chat.widget.MediaTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMediaPlayer {

    private List<ChatMessage> items = new ArrayList<>();
    private List<MessageRender> players = new ArrayList<>();
    /**
     * Keyed by the ChatMessage object itself, so lookups depend on ChatMessage equality, whereas
     * updateMessage matches by id.
     */
    private Map<ChatMessage, MessageRender> playerByMessage = new HashMap<>();
    private MessageRender previousPlayer;

    MessageRender currentPlayer;
    boolean playing = false;
    private float currentProgress = 0f;
    /**
     * Sum of getDuration() over the renders added so far.
     */
    private long totalDuration = 0;

    PlayerCallback playerListener;
    ChatPlayerAdapter textureProvider;
    OnCompleteListener completionListener;
    PowerManager.WakeLock wakeLock;

    private MessageRender.RenderListener renderListener = new PlayerEventListener(this);

    public interface OnCompleteListener {
        void onComplete(ChatMediaPlayer player);
    }

    public interface PlayerCallback {
        void onMessageChanged(ChatMessage msg);
        void onProgress(ChatMessage item, float progress);
        void onFrame(PlaybackItem frame);
        void onPlayStarted(ChatMessage msg);
        void onPlayPaused(ChatMessage msg);
        void onMessageSwitched(ChatMessage msg);
        void onMessageFinished(ChatMessage msg);
    }

    public ChatMediaPlayer(List<ChatMessage> items) {
        // A null list leaves the empty list in place. A non-null list is stored as given, not
        // copied, so removeMessage and clear also change the caller's list.
        if(items != null) {
            this.items = items;
        }
        PowerManager powerManager = (PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while the lock is held.
        // ON_AFTER_RELEASE lets the screen stay on a little longer after release.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "ChatMediaPlayer");
        // Without reference counting, one release frees the lock no matter how many times acquire
        // ran, so the isHeld checks before each release are enough.
        wakeLock.setReferenceCounted(false);
    }

    public void setTextureProvider(ChatPlayerAdapter textureProvider) {
        this.textureProvider = textureProvider;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerListener = playerCallback;
    }

    public void setCompletionListener(OnCompleteListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * completionListener must be set before start, because PreparePlayersTask calls it without a
     * null check once loadPlayers has run.
     */
    public void start() {
        preparePlayers();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (currentPlayer == null) {
            // With no render loaded, the callback is told that playback finished, with a null
            // message.
            playerListener.onMessageFinished(null);
        } else {
            if (currentPlayer instanceof VideoRender) {
                ChatMessage msg2 = currentPlayer.getMessage();
                MediaTextureView view = waitForMediaView(msg2);
                // Each wait polls every 10 ms for up to 2 s, so play can block its caller for
                // about 4 s. If either wait gives up, the render still starts, only without a
                // view.
                if (view != null && waitForSurface(view)) {
                    view.initMediaPlay();
                    ((VideoRender) currentPlayer).setTextureView(view);
                }
            } else if (currentPlayer instanceof AudioRender) {
                ChatMessage msg2 = currentPlayer.getMessage();
                MediaTextureView view = waitForMediaView(msg2);
                if (view != null && waitForSurface(view)) {
                    view.initMediaPlay();
                    ((AudioRender) currentPlayer).setTextureView(view);
                }
            }
            currentPlayer.start();
        }
    }

    /**
     * The page of the message. Right after the pager got its items (the autoplay when a chat
     * opens) the pager lays the page out a moment later, so this waits for it, up to 2 s.
     */
    private MediaTextureView waitForMediaView(ChatMessage message) {
        MediaTextureView view = textureProvider.findMediaView(message);
        for (int i = 0; view == null && i < 200; i++) {
            try { Thread.sleep(10); } catch (InterruptedException e) {}
            view = textureProvider.findMediaView(message);
        }
        return view;
    }

    /**
     * Waits until the view's texture surface is ready, up to 2 s; true once it is.
     */
    static boolean waitForSurface(MediaTextureView view) {
        for (int i = 0; !view.isAvailable() && i < 200; i++) {
            // On interrupt the flag is restored and waiting stops, and the result is whatever
            // isAvailable then reports.
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
        }
        return view.isAvailable();
    }

    public void pause() {
        if (currentPlayer != null) {
            // The playing flag is not changed here; PlayerEventListener clears it when the render
            // reports onRenderPaused.
            currentPlayer.pause();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void release() {
        for (MessageRender player : players) {
            player.stop();
            player.release();
        }
        // The placeholder bitmap is a static shared by all renders, so it is cleared once here
        // rather than once per render.
        MessageRender.placeholderBitmap = null;

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Switches to the render whose message id matches startMessage and returns that render's frame
     * at progress, or null when no render is current. If no id matches, currentPlayer stays the
     * same render. The progress is stored for a later seek().
     */
    public PlaybackItem playAt(ChatMessage startMessage, float progress) {
        if (currentPlayer != null) {
            currentPlayer.pause();
            playing = false;

            previousPlayer = currentPlayer;
            for (MessageRender render : players) {
                if (render.getMessage().getId().equals(startMessage.getId())) {
                    currentPlayer = render;
                    break;
                }
            }
            // The previous render is reset only when the two start offsets differ; picking the
            // same render again compares equal and keeps its state.
            if (currentPlayer.getStartOffset() > previousPlayer.getStartOffset() || currentPlayer.getStartOffset() < previousPlayer.getStartOffset()) {
                previousPlayer.reset();
            }
            currentProgress = progress;
            return currentPlayer.renderFrame(progress);
        }
        return null;
    }

    public void seek() {
        if (currentPlayer != null) {
            // Applies the progress saved by the last playAt call, so playAt has to come first.
            currentPlayer.onSeek(currentProgress);
        }
    }

    public MessageRender getCurrentPlayer() {
        return currentPlayer;
    }

    public PlaybackItem getFrame(ChatMessage msg) {
        MessageRender render = playerByMessage.get(msg);
        // Null when the message has no render, for example when its type is unsupported or its
        // media is missing.
        return render == null ? null : render.getFirstFrame();
    }

    public void removeMessage(ChatMessage msg) {
        if (playerByMessage.containsKey(msg)) {
            items.remove(msg);

            MessageRender render = playerByMessage.get(msg);
            render.release();
            // totalDuration is kept as the sum of getDuration() over all players, so removing a
            // player subtracts its share.
            totalDuration -= render.getDuration();
            // Relinks the predecessor past the removed render. With A, B, C, removing B sets A's
            // next to C, and removing C sets B's next to null. A render at index 0 has no
            // predecessor to relink.
            int i = players.indexOf(render);
            if (i > 0) {
                if (i == players.size() - 1) {
                    players.get(i - 1).setNextRender(null);
                } else if (i > 0) {
                    players.get(i- 1).setNextRender(players.get(i + 1));
                }
            }

            players.remove(render);
            playerByMessage.remove(msg);
        }
    }

    public void clear() {
        items.clear();
        for (MessageRender render : players) {
            render.release();
        }
        players.clear();
        currentPlayer = null;
        totalDuration = 0;
        previousPlayer = null;
    }

    public void addPlayer(ChatMessage message) {
        // createPlayer returns null for unsupported types or missing media, and then no player is
        // added.
        MessageRender player = createPlayer(message);
        if (player == null) {
            return;
        }
        totalDuration += player.getDuration();
        player.setListener(renderListener);

        MessageRender lastPlayer = lastPlayer();
        if (lastPlayer != null) {
            lastPlayer.setNextRender(player);
        } else {
            // Only a render added to an empty list becomes current, and it replaces whatever
            // currentPlayer held.
            currentPlayer = player;
        }
        players.add(player);
        playerByMessage.put(message, player);
    }

    public void addPlayerKeepingCurrent(ChatMessage message) {
        MessageRender player = createPlayer(message);
        if (player == null) {
            return;
        }
        totalDuration += player.getDuration();
        player.setListener(renderListener);

        MessageRender lastPlayer = lastPlayer();
        if (lastPlayer != null) {
            lastPlayer.setNextRender(player);
        } else {
            // Unlike addPlayer, this keeps an existing currentPlayer when the list is empty, for
            // example after removeMessage has emptied it.
            if (currentPlayer == null) {
                currentPlayer = player;
            }
        }
        players.add(player);
        playerByMessage.put(message, player);
    }

    public void updateMessage(ChatMessage message) {
        for (MessageRender player : players) {
            // Every render with a matching id gets the new message object, while playerByMessage
            // stays keyed by the old object.
            if (player.getMessage().getId().equals(message.getId())) {
                player.setMessage(message);
            }
        }
    }

    public MessageRender getPlayer(ChatMessage message) {
        return playerByMessage.get(message);
    }

    private  void preparePlayers() {
        TaskRunner.execute(new PreparePlayersTask(this));
    }

    final void loadPlayers() {
        if (items != null) {
            for (int i=0; i<items.size(); i++) {
                ChatMessage msg = items.get(i);
                MessageRender player = createPlayer(msg);
                // Renders whose getStatus() is -4 are skipped, as are messages that createPlayer
                // rejects.
                if (player != null && player.getStatus() != -4) {
                    player.setListener(renderListener);
                    players.add(player);
                    playerByMessage.put(msg, player);
                    totalDuration += player.getDuration();
                }
            }
            // Links are made in a second pass over the kept renders only, so skipped messages
            // leave no gap. For example, the items text, unsupported, video give renders [text,
            // video], with text's next set to video.
            for (int i=0; i<players.size(); i++) {
                MessageRender player = players.get(i);
                if (i+1 < players.size()) {
                    player.setNextRender(players.get(i+1));
                }
            }
            // The first kept render becomes current; when none is kept, currentPlayer keeps its
            // old value.
            if (players.size() > 0) {
                currentPlayer = players.get(0);
            }
        }
    }

    private MessageRender lastPlayer() {
        if (players == null || players.size() == 0) {
            return null;
        }
        int lastIndex = players.size() -1;
        return players.get(lastIndex);
    }

    private MessageRender createPlayer(ChatMessage message) {
        MessageRender player = null;
        // Text messages always get a render. Audio, video and photo messages need non-null media,
        // and any other type yields null.
        if (message.getType() == ChatMessage.MessageType.TEXT) {
            player = new TextRender(message);
        } else if (message.getType() == ChatMessage.MessageType.AUDIO && message.media != null) {
            player = new AudioRender(message);
        } else if (message.getType() == ChatMessage.MessageType.VIDEO && message.media != null) {
            player = new VideoRender(message);
        } else if (message.getType() == ChatMessage.MessageType.PHOTO && message.media != null) {
            player = new PhotoRender(message);
        }
        return player;
    }
}
