/*
 * Hosts one chat conversation made of a player fragment that lists messages and a chat fragment
 * holding the input tools. onCreate looks up both fragments and attaches listener objects to them.
 * It also reads the session id and group flag from the launching intent, registers send and
 * receive callbacks with MessageService, and starts a task on TaskRunner; onDestroy unregisters
 * the callbacks. The private methods that build, send, retry and delete messages are exposed to
 * those listener and task classes through public static accessors. Each outgoing message is added
 * to the player before it goes to the message service, and picked media returns through
 * onActivityResult.
 */
package com.nordafen.im.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.nordafen.im.AbstractMessageListener;
import com.nordafen.im.AbstractTransferListener;
import com.nordafen.im.AppContext;
import com.nordafen.im.AppLog;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.ChatFragmentCallbacks;
import com.nordafen.im.ChatFragmentListener;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.ChatMessageAdapter;
import com.nordafen.im.ChatPanelListener;
import com.nordafen.im.ChatSession;
import com.nordafen.im.ChatSessionTask;
import com.nordafen.im.ChatVoiceTouchListener;
import com.nordafen.im.Contact;
import com.nordafen.im.CreateMediaMessageTask;
import com.nordafen.im.FileStores;
import android.support.v4.app.FragmentManager;
import com.nordafen.im.JsonUtils;
import com.nordafen.im.LoadMessagesTask;
import com.nordafen.im.MessageActionClickListener;
import com.nordafen.im.MessageAttachInfo;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageReceiveListener;
import com.nordafen.im.MessageSendListener;
import com.nordafen.im.MessageServiceFactory;
import com.nordafen.im.PhotoConverter;
import com.nordafen.im.R;
import com.nordafen.im.ResendMediaMessageTask;
import com.nordafen.im.RetryTextMessageListener;
import com.nordafen.im.SessionCache;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.TimeUtils;
import com.nordafen.im.service.MessageService;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class ChatActivity extends BaseActivity {
    /**
     * Overwritten in onCreate by the session_id extra, which is null if the launcher did not pass
     * one.
     */
    private String sessionId = "";
    private boolean isGroup = false;
    private Contact sessionInfo;
    private ChatSession session;
    /**
     * Private, and outside this class it is reached only through getTouchStartY and
     * setTouchStartY.
     */
    private float touchStartY;

    private PlayerFragment playerFragment;
    private ChatFragment chatFragment;

    /**
     * Kept in fields so that onDestroy hands MessageService the same instances that onCreate
     * registered.
     */
    private AbstractTransferListener messageListener = new MessageSendListener(this);
    private AbstractMessageListener sessionListener = new MessageReceiveListener(this);

    private View.OnClickListener clickListener = new MessageActionClickListener(this);
    private ChatMessageAdapter.OnItemClickListener panelCallback = new RetryTextMessageListener(this);
    private ChatFragment.FragmentCallback chatFragmentCallback = new ChatFragmentCallbacks(this);
    private ChatFragment.PanelListener chatFragmentListener = new ChatFragmentListener(this);

    private View.OnTouchListener touchListener = new ChatVoiceTouchListener(this);
    private PlayerFragment.PlayerListener playerListener = new ChatPanelListener(this);

    /**
     * Time of the last accepted retry in milliseconds. It starts at 0, so the first retry always
     * clears the threshold.
     */
    private long lastSendTime;
    /** minimum interval between two retries, guards against double clicks */
    private static final int SEND_THRESHOLD = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_chat);
        // Has to follow setContentView, because the two fragments it looks up exist only in the
        // inflated layout.
        initViews();
        sessionId = getIntent().getStringExtra("session_id");
        isGroup = getIntent().getBooleanExtra("session_isgroup", false);
        MessageService.addSendCallback(messageListener);
        MessageService.addReceiveCallback(sessionListener);
        TaskRunner.execute(new ChatSessionTask(this, "Chat.LoadSession"));
    }
    @Override
    protected void onDestroy() {
        MessageService.removeSendCallback(messageListener);
        MessageService.removeReceiveCallback(sessionListener);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Request 101 returns either one key_path or a key_paths list. When both are
                // present, the single path wins.
                if (data != null && data.hasExtra("key_type") && data.hasExtra("key_path")) {
                    String result = data.getStringExtra("key_path");
                    ChatMessage.MessageType type = ChatMessage.MessageType.fromString(data.getStringExtra("key_type"));

                    if(type == ChatMessage.MessageType.PHOTO){
                        // A photo result is a file path handled by CreateMediaMessageTask, while a
                        // video result is a JSON MediaContent parsed here.
                        TaskRunner.execute(new CreateMediaMessageTask(this, result, type));
                    }else if(type == ChatMessage.MessageType.VIDEO){
                        ChatMessage.MediaContent media = JsonUtils.fromJson(result, ChatMessage.MediaContent.class);
                        // Sizes below 10 * 1024, such as 8000, only raise a toast. A size of 10240
                        // or more is built and sent right away on this thread.
                        if (media.size >= 10 * 1024) {
                            createMediaMessage(type, chatFragment.getCurrentUserId(), chatFragment.getSessionId(), media);
                        } else {
                            Toast.makeText(this, R.string.chat_video_record_short, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Logged for any type, including one that neither branch handles.
                    AppLog.error("UI.ChatActivity", "onActivityResult(): media path : " + result);
                }else if (data != null && data.hasExtra("key_type") && data.hasExtra("key_paths")) {
                    List<String> results = data.getStringArrayListExtra("key_paths");
                    ChatMessage.MessageType type = ChatMessage.MessageType.fromString(data.getStringExtra("key_type"));

                    // Each photo in the list is resent by its own ResendMediaMessageTask, and
                    // other types are skipped.
                    for (String result : results) {
                        if(type == ChatMessage.MessageType.PHOTO){
                            TaskRunner.execute(new ResendMediaMessageTask(this, result, type));
                        }
                    }
                }
                break;
            case 102:
                // Result 1000 closes the chat, and 1002 or 1003 empties the player's messages. Any
                // other code does nothing here.
                if(resultCode == 1000){
                    this.finish();
                }else if(resultCode == 1002 || resultCode == 1003){
                    playerFragment.clearMessages();
                }
                break;
        }
        // The superclass sees every request code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The chat fragment gets the key first, and default handling runs only if the fragment
        // does not consume it.
        if (chatFragment != null && chatFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //=====================================================================
    // Accessors for the companion listener and task classes.
    public static ChatFragment getChatFragment(ChatActivity a) { return a.chatFragment; }
    public static PlayerFragment getPlayerFragment(ChatActivity a) { return a.playerFragment; }
    public static String getSessionId(ChatActivity a) { return a.sessionId; }
    public static boolean isGroupChat(ChatActivity a) { return a.isGroup; }
    public static ChatSession getSession(ChatActivity a) { return a.session; }
    public static float getTouchStartY(ChatActivity a) { return a.touchStartY; }
    public static void setTouchStartY(ChatActivity a, float y) { a.touchStartY = y; }
    public static void triggerLoadSession(ChatActivity a) { a.loadSession(); }
    public static ChatMessage createMediaMessageFor(ChatActivity a, ChatMessage.MessageType type, String senderId, String receiverId, ChatMessage.MediaContent media) { return a.createMediaMessage(type, senderId, receiverId, media); }
    public static ChatMessage createTextMessageFor(ChatActivity a, String senderId, String receiverId, String text) { return a.createTextMessage(senderId, receiverId, text); }
    public static void retryMessageFor(ChatActivity a, ChatMessage message) { a.retryMessage(message); }
    public static void removeMessageFor(ChatActivity a, ChatMessage message) { a.removeMessage(message); }
    public static ChatMessage.MediaContent createMediaFromPath(ChatActivity a, String path) { return a.createMediaFromPath(path); }

    private void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        this.playerFragment = (PlayerFragment) manager.findFragmentById(R.id.chat_view);
        this.chatFragment = (ChatFragment) manager.findFragmentById(R.id.chat_tool_view);

        this.chatFragment.setFragmentCallback(chatFragmentCallback);
        this.chatFragment.setPanelListener(chatFragmentListener);

        this.playerFragment.setPlayerCallbacks(clickListener, panelCallback);
        this.playerFragment.setListener(playerListener);
        this.playerFragment.getAudioDistrictView().setOnTouchListener(touchListener);
    }

    private void loadSession(){
        // A cached session supplies the contact that the chat fragment shows. With no cached
        // session, session and sessionInfo stay null.
        this.session = SessionCache.getInstance().getSession(sessionId);
        if(this.session != null){
            this.sessionInfo = this.session.getContact();
            this.chatFragment.updateSession(this.sessionInfo);
        }
        // A first conversation has no session yet; its (empty) message list still builds the
        // player, so the first messages sent show up.
        TaskRunner.execute(new LoadMessagesTask(this));
    }

    private ChatMessage createMediaMessage(ChatMessage.MessageType type, String senderId, String receiverId, ChatMessage.MediaContent media) {
        // The id is a random UUID with its dashes removed, giving 32 hex characters. The message
        // is stamped with the current time and flagged as not unread.
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString().replace("-", ""), senderId, receiverId, sessionId, isGroup, type, TimeUtils.getNow());
        message.media = media;
        message.unread = false;

        // Added to the player before sending, so it shows while the send is still pending.
        playerFragment.addSentMessage(message);
        // Media not yet in MessageCache is sent with VIDEO_NEED_CONVERT, and that holds for
        // whatever type was passed in, not only video.
        if (!MessageCache.getInstance().isCached(message)) {
            MessageAttachInfo attach = new MessageAttachInfo();
            attach.setAttachInfo(MessageAttachInfo.VIDEO_NEED_CONVERT, "true");
            MessageServiceFactory.getService().sendMessage(message, attach);
        } else {
            MessageServiceFactory.getService().sendMessage(message);
        }

        return message;
    }


    private ChatMessage createTextMessage(String senderId, String receiverId, String text){
        // Uses the same id scheme as media messages but sends no attachment info.
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString().replace("-", ""), senderId, receiverId, sessionId, isGroup, ChatMessage.MessageType.TEXT, TimeUtils.getNow());
        message.text = text;
        message.unread = false;
        playerFragment.addSentMessage(message);
        MessageServiceFactory.getService().sendMessage(message);
        return message;
    }

    private void retryMessage(ChatMessage message) {
        // A retry within SEND_THRESHOLD of the last accepted one is dropped. With last 5000 and
        // now 5600, the gap of 600 is under 1000 and the retry is ignored; at now 6000 the gap is
        // exactly 1000 and it passes.
        if (System.currentTimeMillis() - lastSendTime >= SEND_THRESHOLD) {
            if (message.isMine()) {
                // This early return blocks non-members and leaves lastSendTime unchanged.
                if (chatFragment.isNotMember()){return;}
                MessageCache.getInstance().deleteMessage(message, false);
                // The failed message leaves the cache, and its read copy replaces it in the player
                // before being sent.
                ChatMessage newMessage = message.copyAsRead();
                playerFragment.removeMessage(message, newMessage);

                MessageAttachInfo attach = null;
                // A video whose path lies outside the app's videos directory is sent with
                // VIDEO_NEED_CONVERT. Videos already inside it, and all other types, are sent
                // without attachment info.
                if (newMessage.getType() == ChatMessage.MessageType.VIDEO && newMessage.media != null && newMessage.media.path != null && !newMessage.media.path.startsWith(FileStores.getVideosDir().getPath())) {
                    attach = new MessageAttachInfo();
                    attach.setAttachInfo(MessageAttachInfo.VIDEO_NEED_CONVERT, "true");
                }

                if (attach == null) {
                    MessageServiceFactory.getService().sendMessage(newMessage);
                } else {
                    MessageServiceFactory.getService().sendMessage(newMessage, attach);
                }
            } else {
                AppLog.debug("UI.ChatActivity", "retryMessage receive:" + message.toString());
                // A message from someone else is fetched again by a request flagged
                // FORCE_DOWNLOAD, not resent.
                MessageAttachInfo attach = new MessageAttachInfo();
                attach.setAttachInfo(MessageAttachInfo.FORCE_DOWNLOAD, "true");
                MessageServiceFactory.getService().sendRequest(message, attach);
            }
            // Updated only for retries that pass the threshold, including received ones.
            lastSendTime = System.currentTimeMillis();
        }
    }

    private void removeMessage(ChatMessage message) {
        // Deletes with the same false argument that retryMessage uses, then removes the message
        // from the player.
        MessageCache.getInstance().deleteMessage(message, false);
        playerFragment.deleteMessage(message);
    }

    private ChatMessage.MediaContent createMediaFromPath(String path) {
        // The target name is built up front but used only when PhotoConverter reports that
        // compression is needed; otherwise the original path is kept.
        String photoName = FileStores.getPhotosDir().getPath() + File.separator + UUID.randomUUID() + ".jpg";
        String photoFile = path;
        if (PhotoConverter.needsCompress(path)) {
            PhotoConverter.convertPhoto(AppContext.get(), path, photoName);
            photoFile = photoName;
        }
        ChatMessage.MediaContent media = new ChatMessage.MediaContent();
        media.path = photoFile;
        // File.length returns 0 for a file that does not exist.
        media.size = (new File(photoFile)).length();
        // The width and height come from the outWidth and outHeight that decodeBounds fills in for
        // the chosen file.
        BitmapFactory.Options option = PhotoConverter.decodeBounds(photoFile);
        media.width = option.outWidth;
        media.height = option.outHeight;
        return media;
    }
}
