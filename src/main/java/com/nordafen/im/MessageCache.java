/*
 * Keeps one shared cache of chat messages backed by a database helper, and deletes the thumbnail,
 * GIF and video-frame files that messages point to under a configured cache directory. setCacheDir
 * must be given a non-empty path before getInstance, which lazily creates the single instance
 * together with its store; release drops both, so the next getInstance builds fresh ones. Saves,
 * deletes and read-state changes go through the store and then notify SessionCache so session data
 * stays in step. Deletions remove files first and rows second, because the rows are where the file
 * paths come from.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class MessageCache {
    private static MessageCache instance = null;
    private MessageDBHelper store;
    private MessageCache() {
    }

    private void clearStore() {
        store = null;
    }

    /**
     * Root of the cache on disk, shared by all instances; media paths starting with it are treated
     * as cache-owned files.
     */
    private static String cacheDir;

    public static MessageCache getInstance() {
        // Runs on every call, not just on first creation, so the directory must already be set
        // whenever the cache is requested.
        ArgChecker.checkNotEmpty(cacheDir);
        if (instance == null) {
            instance = new MessageCache();
            instance.store = new MessageDBHelper();
        }
        return instance;
    }

    public synchronized static void setCacheDir(String path) {
        cacheDir = path;
    }

    public synchronized static void release() {
        if (instance != null) {
            // Drops the store before clearing the instance; a later getInstance then creates a new
            // instance and a new store.
            instance.clearStore();
            instance = null;
        }
    }

    /**
     * Save message to store
     *
     * @param msg Message to  store
     */
    public synchronized void saveMessage(ChatMessage msg) {
        // Upsert keyed by message id: an existing row is updated in place, otherwise a new one is
        // inserted.
        if (store.hasMessage(msg.getId())) {
            store.updateMessage(msg);
        } else {
            store.insertMessage(msg);
        }
    }

    /**
     * Save a message record if not exits
     *
     * @param msg Message to store
     */
    public synchronized boolean insertIfAbsent(ChatMessage msg) {
        // A duplicate id returns false without touching the stored row; otherwise the result is
        // whatever the store's insert reports.
        if (store.hasMessage(msg.getId())) {
            return false;
        }
        return store.insertMessage(msg);
    }

    public synchronized boolean containsMessage(String id) {
        return store.hasMessage(id);
    }

    public synchronized void deleteMessage(ChatMessage msg, boolean delFile) {
        // Files are removed only when delFile is set and the path lies under cacheDir, so media
        // stored elsewhere is never deleted here.
        if (msg.media != null && delFile) {
            if (!TextUtils.isEmpty(msg.media.thumbnail)
                    && msg.media.thumbnail.startsWith(cacheDir)) {
                new File(msg.media.thumbnail).delete();
            }
            if (!TextUtils.isEmpty(msg.media.thumbnailGif)
                    && msg.media.thumbnailGif.startsWith(cacheDir)) {
                new File(msg.media.thumbnailGif).delete();
            }

        }
        // Frame files of a video are removed even when delFile is false.
        if (msg.getType().equals(ChatMessage.MessageType.VIDEO)) {
            deleteFrames(msg);
        }
        if (store.hasMessage(msg.getId())) {
            store.deleteMessage(msg.getId());
        }
        // SessionCache is told about the message even when it had no stored row.
        SessionCache.getInstance().refreshIfSame(msg);
    }

    /**
     * Treats a message with no media as cached. Otherwise only a thumbnail under cacheDir means
     * cached: a media picked from the album or just recorded has no thumbnail yet.
     */
    public boolean isCached(ChatMessage message) {
        ArgChecker.checkNotNull(message);
        return message.media == null || message.media.thumbnail != null &&
                message.media.thumbnail.startsWith(cacheDir);
    }

    public synchronized void markMessageRead(ChatMessage msg) {
        // When isSelfGroupMsg is true, the message returns early and neither its unread flag nor
        // the session count changes.
        if (msg.isSelfGroupMsg()) {
            return;
        }
        // Only an unread message lowers the count, so marking it twice has no extra effect; for
        // example, a session with unreadMsg 3 goes to 2 once.
        if (msg.unread) {
            msg.setUnread(false);
            if (store.hasMessage(msg.getId())) {
                store.updateMessage(msg);
            }
            ChatSession session = SessionCache.getInstance().
                    getSession(msg.getSessionId());
            // The session must already be known to SessionCache, otherwise the check fails before
            // any count is written.
            ArgChecker.checkNotNull(session);
            SessionCache.getInstance().
                    setUnreadCount(session, session.unreadMsg - 1);
        }
    }

    public synchronized List<ChatMessage> getMessages(String sessionId) {
        return store.
                getSessionMessages(sessionId);
    }

    public synchronized void resetFailed() {
        // Skipped entirely when no user id is set, since both queries are keyed by it.
        if (!TextUtils.isEmpty(UserCenter.getInstance().getUserId())) {
            List<ChatMessage> sentList = store.getSendStatusErrorMessages(
                    UserCenter.getInstance().getUserId());
            List<ChatMessage> receivedList =
                    store.getRecvStatusErrorMessages(UserCenter.getInstance().getUserId());
            // Sent and received error messages both end up with status FAILED and are written back
            // one by one.
            for (ChatMessage message : sentList) {
                message.status = ChatMessage.SendStatus.FAILED;

                store.updateMessage(message);
            }
            for (ChatMessage message : receivedList) {
                message.status = ChatMessage.SendStatus.FAILED;
                store.updateMessage(message);
            }
        }
    }

    public synchronized List<ChatMessage> getFailedMessages(String sessionId) {
        return store.
                searchMessages(sessionId);
    }


    /**
     * Sums file lengths over every stored message; a thumbnail counts only under cacheDir, while
     * the GIF path counts whenever it is non-empty.
     */
    public long getCacheSize() {
        List<ChatMessage> messageList = store.getAllMessages();
        long size = 0;
        for (ChatMessage message : messageList) {
            if (message.media == null) {
                continue;
            }
            if (!TextUtils.isEmpty(message.media.thumbnail) && message.media.thumbnail.startsWith(cacheDir)) {
                File file = new File(message.media.thumbnail);
                size += file.length();
            }
            if (!TextUtils.isEmpty(message.media.thumbnailGif)) {
                File file = new File(message.media.thumbnailGif);
                size += file.length();
            }
        }
        return size;
    }

    public long getCacheSizeBefore(int days) {
        List<ChatMessage> messageList = store.getAllMessages();
        // Cutoff is now minus the given days; for days = 7, only messages whose sendTime is at or
        // before that point add to the total.
        long before = TimeUtils.getNow() - TimeUtils.daysToMillis(days);
        long size = 0;
        for (ChatMessage message : messageList) {
            if (message.sendTime <= before) {
                if (message.media == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(message.media.thumbnail) && message.media.thumbnail.startsWith(cacheDir)) {
                    File file = new File(message.media.thumbnail);
                    size += file.length();
                }
                if (!TextUtils.isEmpty(message.media.thumbnailGif) && message.media.thumbnailGif.startsWith(cacheDir)) {
                    File file = new File(message.media.thumbnailGif);
                    size += file.length();
                }
            }
        }
        return size;
    }

    public synchronized void deleteSession(Contact contact) {
        if (contact == null || TextUtils.isEmpty(contact.id)) {
            return;
        }
        // Messages are loaded before their rows are deleted, because the file paths come from
        // those rows.
        List<ChatMessage> messageList = store.getSessionMessages(contact.id);
        for (ChatMessage message : messageList) {
            deleteFiles(message);
        }
        store.deleteSessionMessages(contact.id);
        SessionCache.getInstance().deleteConversation(contact);
    }

    public synchronized void clearAll() {
        List<ChatMessage> messageList = store.getAllMessages();
        for (ChatMessage message : messageList) {
            deleteFiles(message);
        }
        // Files go first for the same reason; SessionCache is reset after the store is emptied.
        store.clearAll();
        SessionCache.getInstance().resetAll();
    }

    public synchronized void deleteBefore(int days) {
        List<ChatMessage> messageList = store.getAllMessages();
        // Same cutoff as getCacheSizeBefore, so the reported size matches what this call would
        // remove.
        long before = TimeUtils.getNow() - TimeUtils.daysToMillis(days);
        for (ChatMessage message : messageList) {
            if (message.sendTime <= before) {
                deleteFiles(message);
                store.deleteMessage(message.getId());
            }
        }
        // SessionCache is trimmed with the same day count once the messages themselves are gone.
        SessionCache.getInstance().trimByAge(days);
    }

    private void deleteFiles(ChatMessage message) {
        if (message.media != null) {
            if (!TextUtils.isEmpty(message.media.thumbnail) && message.media.thumbnail.startsWith(cacheDir)) {
                new File(message.media.thumbnail).delete();
            }
            if (!TextUtils.isEmpty(message.media.thumbnailGif)
                    && message.media.thumbnailGif.startsWith(cacheDir)) {
                new File(message.media.thumbnailGif).delete();
            }
        }
        if (message.getType().equals(ChatMessage.MessageType.VIDEO)) {
            deleteFrames(message);
        }
    }

    // Video frame files carry the message id in their file name
    private void deleteFrames(ChatMessage message) {
        // Any file in this folder whose name contains the message id is deleted.
        String frameDir = cacheDir + "/videos/frames";
        File rootPath = new File(frameDir);
        if (rootPath.exists()) {
            for (File file : rootPath.listFiles()) {
                if (file.getName().contains(message.getId())) {
                    file.delete();
                }
            }
        }
    }
}
