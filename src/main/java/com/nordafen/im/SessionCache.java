package com.nordafen.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * In-memory mirror of SessionDBHelper. sessions holds normal chats, top ones first and the rest by
 * latestMsgTime, newest first. Stranger chats live only in groupSessions and are shown as the
 * single aggregate groupSession with id "0". sessionMap indexes both lists by id.
 */
public class SessionCache {
    private List<ChatSession> sessions = new ArrayList<>();
    private List<ChatSession> groupSessions = new ArrayList<>();
    private Map<String, ChatSession> sessionMap = new HashMap<>();
    private SessionDBHelper storage;
    // Aggregated entry shown in place of all stranger sessions
    private ChatSession groupSession;
    private SessionCache() {
    }

    private static SessionCache instance = null;

    /**
     * The first call loads every stored session from the database.
     */
    public static synchronized  SessionCache getInstance() {
        if (instance == null) {
            instance = new SessionCache();
            instance.init();
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Sessions with an empty id are skipped. Strangers never enter sessions. Top sessions keep
     * their load order and are placed ahead of the rest.
     */
    private void init() {
        storage = new SessionDBHelper();
        List<ChatSession> sessionList = storage.getChatSessions();
        List<ChatSession> topSessionList = new ArrayList<>();
        for (ChatSession session : sessionList) {
            if (TextUtils.isEmpty(session.id)) {
                continue;
            }
            sessionMap.put(session.id, session);
            if (session.isStranger) {
                groupSessions.add(session);
                continue;
            }
            if (session.isTop) {
                topSessionList.add(session);
            } else {
                sessions.add(session);
            }
        }
        sessions.addAll(0, topSessionList);
        if (!groupSessions.isEmpty()) {
            // Builds the aggregate from the stored strangers. Example: unread 2 and 3 gives
            // unreadMsg 5 and count 2. Its time comes from the first stranger in load order.
            groupSession = new ChatSession("0", false, true, false);
            for (ChatSession chatSession : groupSessions) {
                groupSession.unreadMsg += chatSession.unreadMsg;
            }
            groupSession.count = groupSessions.size();
            groupSession.latestMsgTime = groupSessions.get(0).latestMsgTime;
        }
    }

    private synchronized void destroy() {
        storage.close();
        sessions.clear();
        groupSessions.clear();
        sessionMap.clear();
        groupSession = null;
        storage = null;
    }

    /**
     * Listeners first get DELETE for every current entry. After the state is rebuilt from storage,
     * they get INSERT for each displayed entry.
     */
    public void reload() {
        notifyDeleteAll();
        destroy();
        init();
        for (ChatSession chatSession : getDisplaySessions()) {
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.INSERT, chatSession);
            }
        }
    }

    private final HashSet<SessionListener> listeners = new HashSet<>();
    public void addListener(SessionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a new list. The current user's own session is left out, and the aggregate is placed
     * by its time among the normal sessions.
     */
    public List<ChatSession> getDisplaySessions() {
        List<ChatSession> displaySessions = new ArrayList<>();
        displaySessions.addAll(sessions);
        for (ChatSession session : sessions) {
            if (session.id.equals((UserCenter.getInstance().getUserId()))) {
                displaySessions.remove(session);
                break;
            }
        }
        if (!groupSessions.isEmpty() && groupSession != null) {
            int pos = findInsertPosition(groupSession, displaySessions);
            displaySessions.add(pos, groupSession);
        }

        return displaySessions;
    }

    public List<ChatSession> getGroupSessions() {
        return groupSessions;
    }

    public synchronized ChatSession getSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        return sessionMap.get(sessionId);
    }

    /**
     * The storage delete and the DELETE event happen even when the id is not cached. In that case
     * listeners receive a null session.
     */
    public synchronized void deleteSessionById(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ChatSession session = sessionMap.remove(id);
        if (session != null) {
            if (session.isStranger) {
                groupSessions.remove(session);
            } else {
                sessions.remove(session);
            }
        }
        storage.deleteSession(id);
        for (SessionListener listener : listeners) {
            listener.onChanged(SessionListener.ChangeType.DELETE, session);
        }
    }


    /**
     * Replaces the cached entry for this id and moves it between the two lists if its stranger
     * flag changed. Strangers go to the front of groupSessions, others to their sorted position.
     * Then it upserts storage. It neither notifies listeners nor touches the aggregate, so callers
     * do both.
     */
    private synchronized void saveSession(ChatSession chatSession) {
        if (chatSession == null || TextUtils.isEmpty(chatSession.id)) {
            return;
        }
        ChatSession session = getSession(chatSession.id);
        boolean exist = session != null;
        if (!exist) {
            sessionMap.put(chatSession.id, chatSession);
            if (chatSession.isStranger) {
                groupSessions.add(0, chatSession);
            } else {
                int pos = findInsertPosition(chatSession, sessions);
                sessions.add(pos, chatSession);
            }
        } else {
            // The old entry is removed before the new one is placed, so each list keeps one entry
            // per id.
            sessionMap.put(chatSession.id, chatSession);
            if (session.isStranger) {
                int oldPos = indexIn(session, groupSessions);
                if (oldPos >= 0) {
                    groupSessions.remove(oldPos);
                }
                if (chatSession.isStranger) {
                    groupSessions.add(0, chatSession);
                } else {
                    int pos = findInsertPosition(chatSession, sessions);
                    sessions.add(pos, chatSession);
                }
            } else {
                int oldPos = indexIn(session, sessions);
                if (oldPos >= 0) {
                    sessions.remove(oldPos);
                }
                if (chatSession.isStranger) {
                    groupSessions.add(0, chatSession);
                } else {
                    int pos = findInsertPosition(chatSession, sessions);
                    sessions.add(pos, chatSession);
                }
            }
        }
        if (storage.getSession(chatSession.id) == null) {
            storage.insertSession(chatSession);
        } else {
            storage.updateSession(chatSession);
        }
    }

    /**
     * The no-op check compares against the passed session, but the cached object is the one
     * updated. For a stranger, the aggregate moves by the difference. Example: aggregate 5, old 2,
     * new 0 gives 3.
     */
    public synchronized void setUnreadCount(
            ChatSession session, int count) {
        if (session == null || TextUtils.isEmpty(session.id) || session.unreadMsg == count) {
            return;
        }
        ChatSession cached = sessionMap.get(session.id);
        if (cached != null) {
            int oldUnread = cached.unreadMsg;
            cached.unreadMsg = count;
            storage.updateSession(cached);
            if (!session.isStranger) {
                for (SessionListener listener : listeners) {
                    listener.onChanged(SessionListener.ChangeType.REFRESH, cached);
                }
            } else {
                groupSession.unreadMsg = groupSession.unreadMsg + count - oldUnread;
                for (SessionListener listener : listeners) {
                    listener.onChanged(SessionListener.ChangeType.REFRESH, groupSession);
                }
            }
        }
    }

    /**
     * Replaces the session with a copy rather than mutating it, so listeners receive a distinct
     * object. Pinning puts it at index 0; unpinning re-sorts it by time.
     */
    public synchronized void setSessionTop(
            Contact contact, boolean top) {
        if (contact == null || TextUtils.isEmpty(contact.id)) {
            return;
        }
        ChatSession session = sessionMap.get(contact.id);
        if (session == null) {
            return;
        }
        if (session.isTop != top) {
            ChatSession newSession = session.copy();
            newSession.isTop = top;
            newSession.getContact().isTop = top;
            if (top) {
                int pos = indexIn(session, sessions);
                if (pos >= 0) {
                    sessions.remove(pos);
                }
                sessions.add(0, newSession);
            } else {
                int pos = indexIn(session, sessions);
                if (pos >= 0) {
                    sessions.remove(pos);
                }
                pos = findInsertPosition(newSession, sessions);
                sessions.add(pos, newSession);
            }
            sessionMap.put(newSession.id, newSession);
            storage.updateSession(newSession);
            if (contact instanceof Group) {
                GroupManager.getInstance().setGroupTop((Group) contact, top);
            } else {
                UserManager.getInstance().setBlocked((User) contact, top);
            }
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, newSession);
            }
        }
    }


    public synchronized void setSessionName(
            Contact contact, String nickName) {
        if (contact == null || TextUtils.isEmpty(contact.id)) {
            return;
        }
        ChatSession session = sessionMap.get(contact.id);
        if (session != null) {
            if (session.isGroup) {
                session.getContact().nickname = nickName;
            } else {
                ((User) (session.getContact())).remark = nickName;
            }
            storage.updateSession(session);
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.REFRESH, session);
            }
        }
    }

    public synchronized void setSessionFlag(Contact contact, boolean mute) {
        if (contact == null || TextUtils.isEmpty(contact.id)) {
            return;
        }
        ChatSession session = sessionMap.get(contact.id);
        if (session != null) {
            session.isMute = mute;
            session.getContact().isMute = mute;
            storage.updateSession(session);
            if (contact instanceof Group) {
                GroupManager.getInstance().setGroupMute((Group) contact, mute);
            }
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.REFRESH, session);
            }
        }
    }

    public synchronized boolean isMuted(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return false;
        }
        ChatSession session = sessionMap.get(contactId);
        return session != null && session.isMute;
    }

    public synchronized void refreshSession(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ChatSession session = sessionMap.get(id);
        if (session != null) {
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.REFRESH, session);
            }
        }
    }

    /**
     * Turns a normal session into a stranger one. Listeners see the row removed and the aggregate
     * either inserted (first stranger) or updated.
     */
    public synchronized void addGroupSession(User user) {
        if (user == null || TextUtils.isEmpty(user.id)) {
            return;
        }
        ChatSession session = sessionMap.get(user.id);
        if (session == null || session.isStranger) {
            return;
        }
        ChatSession clone = session.copy();
        clone.isStranger = true;
        boolean first = groupSessions.isEmpty();
        if (first) {
            groupSession = new ChatSession("0", false, true, false);
            groupSession.count = 1;
            groupSession.unreadMsg= session.unreadMsg;
        } else {
            groupSession.count++;
            groupSession.unreadMsg += clone.unreadMsg;
        }

        saveSession(clone);
        // saveSession has just put the clone at index 0, so the aggregate takes its time.
        groupSession.latestMsgTime = groupSessions.get(0).latestMsgTime;

        for (SessionListener listener : listeners) {
            listener.onChanged(SessionListener.ChangeType.DELETE, session);
            listener.onChanged(
                    first ? SessionListener.ChangeType.INSERT
                            : SessionListener.ChangeType.UPDATE, groupSession);
        }


    }

    /**
     * count is read before saveSession, so it still includes this user's stranger entry.
     */
    public synchronized void removeGroupSession(User user) {

        ChatSession session = getSession(user.id);
        if (session != null && !session.isStranger) {
            return;
        }
        ChatSession clone;
        if (session == null) {
            clone = new ChatSession(user.id, false, !user.isFriend, user.isTop);
            clone.latestMsgTime = TimeUtils.getNow();
        } else {
            clone = session.copy();
        }
        clone.isGroup = false;
        clone.isStranger = false;
        clone.isTop = user.isTop;
        int count = groupSessions.size();

        saveSession(clone);

        for (SessionListener listener : listeners) {
            listener.onChanged(SessionListener.ChangeType.INSERT, clone);
            if (session == null) {
                continue;
            }
            if (count == 1) {
                listener.onChanged(SessionListener.ChangeType.DELETE, groupSession.copy());
                groupSession = null;
            } else if (count > 1) {
                groupSession.count--;
                groupSession.unreadMsg -= session.unreadMsg;
                listener.onChanged(SessionListener.ChangeType.UPDATE, groupSession);
            }
        }

    }


    /**
     * The user must not be a friend, otherwise ArgChecker throws. The new entry is a stranger
     * session, and the aggregate is created when it is the first one.
     */
    public synchronized void addSessionIfAbsent(User user) {
        ArgChecker.checkNotNull(user);
        ArgChecker.checkNotEmpty(user.id);
        ArgChecker.checkState(!user.isFriend);
        ChatSession session = getSession(user.id);
        if (session != null) {
            return;
        }
        session = new ChatSession(user.id, false, true, false);
        session.latestMsgTime = TimeUtils.getNow();
        int count = groupSessions.size();

        saveSession(session);
        if (count == 0) {
            groupSession = new ChatSession("0", false, true, false);
            groupSession.count = 1;
            for (SessionListener listener : listeners) {

                listener.onChanged(SessionListener.ChangeType.INSERT, groupSession);
            }
        } else {
            groupSession.count ++;
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, groupSession);
            }
        }
    }

    /**
     * Removes the stranger entry from memory and storage. When no strangers remain, the aggregate
     * is reported deleted via a copy and then dropped.
     */
    public synchronized void removeSessionIfEmpty(User user) {
        ArgChecker.checkNotNull(user);
        ArgChecker.checkNotEmpty(user.id);
        ArgChecker.checkState(!user.isFriend);
        ChatSession session = getSession(user.id);
        if (session == null) {
            return;
        }
        session = sessionMap.remove(user.id);
        groupSessions.remove(session);
        storage.deleteSession(user.id);

        if (groupSessions.size() == 0) {
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.DELETE, groupSession.copy());
            }
            groupSession = null;
        } else {
            groupSession.count--;
            groupSession.unreadMsg -= session.unreadMsg;
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, groupSession);
            }
        }
    }

    /**
     * Groups and friends keep their session with a cleared preview. A non-friend user's stranger
     * session is removed outright.
     */
    public synchronized void deleteConversation(Contact contact) {
        ArgChecker.checkNotNull(contact);
        ArgChecker.checkNotEmpty(contact.id);
        if (!(contact instanceof User) || ((User) contact).isFriend) {
            ChatSession session = getSession(contact.id);
            if (session != null) {
                session.clearLatest();
                storage.updateSession(session);
                for (SessionListener listener : listeners) {
                    listener.onChanged(SessionListener.ChangeType.REFRESH, session);
                }
            }
        } else {
            removeSessionIfEmpty((User) contact);
        }
    }

    public synchronized void upsertContact(Group group) {
        ChatSession session = getSession(group.id);
        ChatSession cache;
        if (session == null) {
            cache = new ChatSession(group.id, true, false, group.isTop);
        } else {
            cache = session.copy();
            cache.isGroup = true;
            cache.isStranger = false;
            cache.isTop = group.isTop;
        }
        cache.isMute = group.isMute;
        cache.latestMsgTime = TimeUtils.getNow();
        saveSession(cache);
        for (SessionListener listener : listeners) {
            listener.onChanged(session == null
                    ? SessionListener.ChangeType.INSERT : SessionListener.ChangeType.UPDATE, cache);
        }
    }

    /**
     * An empty text keeps the previous preview text. A missing thumbnail falls back to the gif
     * path, then to the media file. Strangers get no listener event here.
     */
    public synchronized void updateMessage(ChatMessage message) {
        boolean isGroup = message.isGroupMsg();
        ChatSession session = getSession(message.getSessionId());
        ArgChecker.checkNotNull(session);
        if (session == null) {
            return;
        }
        if (!TextUtils.isEmpty(message.text)) {
            session.message = message.text;
        }
        // A message going out clears the mark of an earlier failed send.
        session.isSendFailed = false;
        session.messageType = message.getType().toString();
        if (message.media != null) {
            if (!TextUtils.isEmpty(message.media.thumbnail)) {
                session.thumbnail = message.media.thumbnail;
            } else if (!TextUtils.isEmpty(message.media.thumbnailGif)) {
                session.thumbnail = message.media.thumbnailGif;
            } else {
                // A photo or video going out has neither yet: its own file is the preview, as in
                // ChatSession.refresh().
                session.thumbnail = message.media.path;
            }
            if (session.messageType.equals(
                    ChatMessage.MessageType.AUDIO.toString())) {
                session.mediaDuration = message.media.duration;
            }
        }
        if (isGroup) {
            session.lastName = UserCenter.getInstance().getUserInfo().nickname;
        }

        session.latestMsgTime = message.sendTime;
        saveSession(session);
        if (!session.isStranger) {
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, session);
            }
        }
    }

    /**
     * Marks the conversation of a message whose send failed: its tile shows "!" until the next
     * message goes out (updateMessage).
     */
    public synchronized void markSendFailed(ChatMessage message) {
        ChatSession session = getSession(message.getSessionId());
        if (session != null && !session.isSendFailed) {
            session.isSendFailed = true;
            storage.updateSession(session);
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.REFRESH, session);
            }
        }
    }

    /**
     * Increments unread for each unread message. The preview type follows text, thumbnail or
     * audio. Strangers are reported through the aggregate instead of their own row. A message
     * older than the one the session shows (the sender lookups of two messages from a new contact
     * can end in either order) only counts as unread, so the preview stays on the newest.
     */
    public synchronized void updateLastMessage(ChatMessage message) {
        boolean isGroup = message.isGroupMsg();
        ChatSession session = getSession(message.getSessionId());
        ArgChecker.checkNotNull(session);
        if (message.unread) {
           session.unreadMsg++;
        }
        boolean latest = session.messageType == null || message.sendTime >= session.latestMsgTime;
        if (latest && message.getType().equals(ChatMessage.MessageType.TEXT)) {
            session.message = message.text;
            session.messageType = ChatMessage.MessageType.TEXT.toString();
        }
        if (latest && message.media != null) {
            if (!TextUtils.isEmpty(message.media.thumbnail)) {
                session.thumbnail = message.media.thumbnail;
                session.messageType = message.getType().toString();
            } else if (!TextUtils.isEmpty(message.media.thumbnailGif)) {
                session.thumbnail = message.media.thumbnailGif;
                session.messageType = message.getType().toString();
            }
            if (message.getType().equals
                    (ChatMessage.MessageType.AUDIO)) {
                session.mediaDuration = message.media.duration;
                session.messageType = message.getType().toString();
            }
        }
        if (latest && isGroup) {
            String userId = message.getSenderId();
            session.lastName = UserManager.getInstance().getUser(userId).getDisplayName();
        }

        if (latest) {
            session.latestMsgTime = message.sendTime;
        }
        saveSession(session);
        if (session.isStranger) {
            if (message.unread) {
                groupSession.unreadMsg++;
            }
            groupSession.latestMsgTime = Math.max(groupSession.latestMsgTime, message.sendTime);
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, groupSession);
            }
        } else {
            for (SessionListener listener : listeners) {
                listener.onChanged(SessionListener.ChangeType.UPDATE, session);
            }
        }
    }

    public synchronized void updateSessionText(ChatMessage message, String text) {
        ChatSession session = getSession(message.getSessionId());
        ArgChecker.checkNotNull(session);
        if (session == null) {
            return;
        }
        // The callers hand on the downloaded thumbnail or file of a media message: the tile's preview.
        session.thumbnail = text;
        session.messageType = message.getType().toString();
        storage.updateSession(session);
        for (SessionListener listener : listeners) {
            listener.onChanged(SessionListener.ChangeType.REFRESH, session);
        }
    }


    /**
     * Sessions newer than the cutoff are refreshed and older ones cleared. The aggregate unread is
     * then recomputed as the sum over strangers.
     */
    public synchronized void trimByAge(int days) {
        long now = TimeUtils.getNow();
        long before = now - TimeUtils.daysToMillis(days);
        for (Map.Entry<String, ChatSession> sessionEntry : sessionMap.entrySet()) {
            ChatSession session = sessionEntry.getValue();
            if (session.latestMsgTime > before) {
                session.refresh();
            } else {
                session.clearLatest();
            }
            storage.updateSession(session);
        }

        if (groupSession != null) {
            groupSession.unreadMsg = 0;
            for (ChatSession session : groupSessions) {
                groupSession.unreadMsg += session.unreadMsg;
            }
        }
        for (SessionListener listener : listeners) {
            // A null session tells listeners the whole list changed.
            listener.onChanged(SessionListener.ChangeType.REFRESH, null);
        }
    }

    /**
     * Uses exact timestamp equality, so a message that merely shares the latest time also triggers
     * the refresh.
     */
    public synchronized void refreshIfSame(ChatMessage message) {
        ArgChecker.checkNotNull(message);
        ChatSession session = getSession(message.getSessionId());
        if (session == null) {
            return;
        }
        Logger.log("DB.SessionManager", "session time = " + session.latestMsgTime);
        Logger.log("DB.SessionManager", "msg time = " + message.sendTime);
        // Only the session whose latest message is this one gets refreshed
        if (session.latestMsgTime == message.sendTime) {
            session.refresh();
            Logger.log("DB.SessionManager", "session = " + session.thumbnail);
            storage.updateSession(session);
            if (!session.isStranger) {
                for (SessionListener listener : listeners) {
                    listener.onChanged(SessionListener.ChangeType.REFRESH, session);
                }
            }
        }
    }

    /**
     * The messages whose text contains the keyword, by session. Messages whose session is not
     * cached are dropped. Each list keeps the order the store returned.
     */
    public Map<String, List<ChatMessage>> groupMessagesBySession(String keyword) {
        Map<String, List<ChatMessage>> messageMap = new HashMap<>();
        // getFailedMessages runs MessageDBHelper.searchMessages, the text search.
        List<ChatMessage> messageList = MessageCache.getInstance().
                getFailedMessages(keyword);
        for (ChatMessage message : messageList) {
            String sessionId = message.getSessionId();
            ChatSession session = getSession(sessionId);
            if (session == null) {
                continue;
            }
            List<ChatMessage> list = messageMap.get(sessionId);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(message);
            messageMap.put(sessionId, list);
        }
        return messageMap;
    }

    public boolean hasSession(String id) {
        return !TextUtils.isEmpty(id) && sessionMap.get(id) != null;
    }

    public synchronized void resetAll() {
        for (Map.Entry<String, ChatSession> sessionEntry : sessionMap.entrySet()) {
            ChatSession session = sessionEntry.getValue();
            session.clearLatest();
            storage.updateSession(session);
        }
        if (groupSession != null) {
            groupSession.clearLatest();
        }


        for (SessionListener listener : listeners) {
            listener.onChanged(SessionListener.ChangeType.REFRESH, null);
        }
    }

    /**
     * Only notifies. Nothing is removed here.
     */
    public synchronized void notifyDeleteAll() {
        for (SessionListener listener : listeners) {
            for (Map.Entry<String, ChatSession> sessionEntry : sessionMap.entrySet()) {
                listener.onChanged(SessionListener.ChangeType.DELETE,  sessionEntry.getValue());
            }
            if (groupSession != null) {
                listener.onChanged(SessionListener.ChangeType.DELETE, groupSession);
            }
        }
    }

    /**
     * Example: list times [top, 30, 20, 10] and a new time of 25 gives index 2. A time equal to an
     * existing one goes after it. A top session always goes to 0.
     */
    private int findInsertPosition(ChatSession session, List<ChatSession> sessionList) {
        int pos;
        if (session.isTop) {
            pos = 0;
        } else {
            for (pos = 0; pos < sessionList.size(); pos++) {
                if (sessionList.get(pos).isTop) {
                    continue;
                }
                if (session.latestMsgTime > sessionList.get(pos).latestMsgTime) {
                    return pos;
                }
            }
            pos = sessionList.size();
        }
        return pos;
    }

    private int indexIn(ChatSession session, List<ChatSession> sessionList) {
        return sessionList.indexOf(session);
    }


    /**
     * Callbacks run inside the cache's lock on the calling thread.
     */
    public interface SessionListener {
        enum ChangeType {
            INSERT, UPDATE, DELETE, REFRESH
        }
        void onChanged(ChangeType type, ChatSession session);
    }

}
