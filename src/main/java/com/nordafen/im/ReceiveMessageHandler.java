/*
 * Processes messages taken off the receiver queue. Chat messages are stored, tied to their session
 * and, for media, downloaded; sync messages force a logout; group notices update the cached group
 * and leave a system text message in the chat. The boolean from filter tells MessageReceiver
 * whether to send the finish event now. Media and failed chat messages return false, because
 * MediaDownloadCallback or dispatchError reports on them instead. Missing group, contact or user
 * data is fetched through GroupApi, and the callbacks come back into this class through
 * applyGroupNotice, notifyNewMessage and PrepareCallback.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveMessageHandler implements AttachMessageFilter {

    /**
     * Handle incoming message, save and notify listeners
     * **/
    @Override
    public boolean filter(BaseMsg msg, MessageAttachInfo info) {
        boolean b;
        if (msg instanceof ChatMessage) {
            b = handleChatMessage((ChatMessage) msg, info);
        } else {
            if (msg instanceof LongMsg) {
                handleSyncMessage((LongMsg) msg);
            } else if (msg instanceof GroupNoticeMsg) {
                handleGroupNotice((GroupNoticeMsg) msg);
            }
            // Sync messages, group notices and any other non-chat type report completion at once,
            // so the receiver dispatches onFinish for them.
            b = true;
        }
        return b;
    }

    /**
     * Handle sync message
     * **/
    private void handleSyncMessage(LongMsg msg) {
        // Stores the other device's login time before the logout, whose broadcast shows it.
        AccountPreferences.setForceLogoutTime(msg.value);
        // Logout runs on the receiver thread before filter returns true for this message.
        UserCenter.getInstance().logout(true, null);
    }

    /**
     * Download media file (image or audio or video) and
     * notify message listeners
     * @param msg incoming received message
     * @param info attachment information
     * @return a boolean identifies whether current message handle work is completed
     * **/
    private boolean handleChatMessage(ChatMessage msg, MessageAttachInfo info) {
        boolean b = false;
        // Text needs no download, so it is marked FINISHED, and returning true lets the receiver
        // dispatch onFinish.
        if (ChatMessage.MessageType.TEXT == msg.getType()) {
            msg.status = ChatMessage.SendStatus.FINISHED;
            finishMessage(msg);
            b = true;
        } else if (msg.media != null && !TextUtils.isEmpty(msg.media.url)) {
            // processing audio/video message type
            msg.media.path = null;
            msg.status = ChatMessage.SendStatus.PREPARE;
            PrepareCallback c = new PrepareCallback(this, info, msg);
            processMessage(msg, c);
        } else {
            // A non-text message without media or a URL is stored as FAILED and reported with
            // error 1003; returning false keeps the receiver from also sending onFinish.
            msg.status = ChatMessage.SendStatus.FAILED;
            finishMessage(msg);
            ListenerDispatcher.getInstance().dispatchError(msg, 1003, "message file error");
        }
        return b;
    }

    /**
     * Handle group notice message
     * **/
    private void handleGroupNotice(GroupNoticeMsg msg) {
        // The notice content doubles as the id of the system message built in applyGroupNotice, so
        // a notice that is already saved is skipped.
        if (!MessageCache.getInstance().containsMessage(msg.getContent())) {
            String gid = msg.getGroupId();
            Group group = GroupManager.getInstance().getGroup(gid);
            if (group != null) {
                applyGroupNotice(msg, gid, group);
            } else {
                // When the group is not cached locally it is fetched first, and GroupInfoCallback
                // applies the notice.
                GroupInfoCallback callback = new GroupInfoCallback(this, msg, gid);
                GroupApi.fetchGroup(gid, callback);
            }
        }
    }

    /**
     * Both callers pass a non-null group; the operator user may come back null from getUser.
     */
    final void applyGroupNotice(GroupNoticeMsg msg, String gid, Group group) {
        String opId = msg.getOperatorId();
        User operator = UserManager.getInstance().getUser(opId);
        List<User> target = new ArrayList<>();
        if (msg.users != null && !msg.users.isEmpty()) {
            for (GroupMember member : msg.users) {
                // A member with no known user is used as is; otherwise the known user replaces it.
                User tmp = member;
                User u = UserManager.getInstance().getUser(member.id);
                if (u != null) {
                    tmp = u;
                }
                target.add(tmp);
            }
        }
        // isMine selects the first-person string variants below.
        boolean isMine = opId.equals(UserCenter.getInstance().getUserId());
        long now = TimeUtils.getNow();
        // The system message uses the group id in all three id positions of create, is already
        // read and FINISHED, and takes the notice content as its id, which handleGroupNotice
        // checks against MessageCache.
        ChatMessage chatMessage = ChatMessage.create(gid, gid, gid, true, ChatMessage.MessageType.TEXT, now).setUnread(false).setStatus(ChatMessage.SendStatus.FINISHED);
        chatMessage.setId(msg.getContent());
        String userNames = "";
        // Notice types without a case here leave the group and the chat untouched.
        switch (msg.getNoticeType()) {
            case KICKED:
                if (!target.isEmpty()) {
                    List<GroupMember> additions = new ArrayList<>();
                    List<GroupMember> members = group.getMembers();
                    for (GroupMember member : members) {
                        // Membership is decided by equals between the group's GroupMember entries
                        // and the target User objects.
                        if (target.contains(member)) {
                            additions.add(member);
                        }
                    }
                    userNames = joinNames(target);
                    if (isMine) {
                        chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_kick_by_me, userNames));
                    } else {
                        // The plural string is used when the first target is the current user or
                        // more than one user was removed. For example, one other user gives
                        // group_sys_delete, and two users give group_sys_deletes.
                        int resId = msg.users.get(0).id.equals(UserCenter.getInstance().getUserId())||msg.users.size() > 1 ? R.string.group_sys_deletes : R.string
                                .group_sys_delete;
                        chatMessage.setText(AppContext.getContext().getString(resId, userNames, operator.getShownName()));
                    }

                    if (!additions.isEmpty()) {
                        GroupManager.getInstance().removeMembers(group, additions);
                    }
                    // The system message is saved and announced only when the notice names at
                    // least one user.
                    MessageCache.getInstance().saveMessage(chatMessage);
                    ListenerDispatcher.getInstance().dispatchSent(chatMessage);
                }
                break;
            case LEAVED:
                // Removes the operator from the member list and names them in the saved message.
                List<GroupMember> additions = new ArrayList<>();
                List<GroupMember> members = group.getMembers();
                for (GroupMember member : members) {
                    // Every member equal to the operator is removed, and the last match supplies
                    // the shown name.
                    if (member.equals(operator)) {
                        additions.add(member);
                        userNames = member.getShownName();
                    }
                }
                if (!additions.isEmpty()) {
                    GroupManager.getInstance().removeMembers(group, additions);
                }
                // If the operator is not in the cached member list, the name comes from the
                // operator user instead.
                if (TextUtils.isEmpty(userNames)) {
                    userNames = operator.getDisplayName();
                }
                chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_quit, userNames));
                MessageCache.getInstance().saveMessage(chatMessage);
                ListenerDispatcher.getInstance().dispatchSent(chatMessage);
                break;
            case INVITED:
                if (!target.isEmpty()) {
                    List<GroupMember> list = new ArrayList<>();
                    userNames = joinNames(target);
                    List<GroupMember> memberList = group.getMembers();
                    for (User u : target) {
                        // Only users missing from the member list become new GroupMember entries,
                        // stamped with the current time; addMembers is called even when every user
                        // was already present and the list is empty.
                        if (!memberList.contains(u)) {
                            GroupMember member = new GroupMember("", TimeUtils.getNowMillis(), u);
                            list.add(member);
                        }
                    }
                    GroupManager.getInstance().addMembers(group, list);
                    if (isMine) {
                        chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_invite_by_me, userNames));
                    } else {
                        chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_invite, operator.getDisplayName(),
                                userNames));
                    }

                    MessageCache.getInstance().saveMessage(chatMessage);
                    ListenerDispatcher.getInstance().dispatchSent(chatMessage);
                }
                break;
            case JOINED:
                if (!target.isEmpty()) {
                    List<GroupMember> list = new ArrayList<>();
                    userNames = joinNames(target);
                    List<GroupMember> memberList = group.getMembers();
                    for (User u : target) {
                        if (!memberList.contains(u)) {
                            GroupMember member = new GroupMember("", TimeUtils.getNowMillis(), u);
                            list.add(member);
                        }
                    }
                    GroupManager.getInstance().addMembers(group, list);
                    // Joins use the same add logic as invites but a single message form, whoever
                    // the operator is.
                    chatMessage.setText( AppContext.getContext().getString(R.string.group_sys_join, userNames));
                    MessageCache.getInstance().saveMessage(chatMessage);
                    ListenerDispatcher.getInstance().dispatchSent(chatMessage);
                }
                break;
            case USER_NAME_CHANGED:
                // Alias changes update the cache only; no system message is saved or dispatched.
                if (msg.users != null && !msg.users.isEmpty()) {
                    for (GroupMember member : msg.users) {
                        GroupManager.getInstance().updateMemberAlias(member, group, member.getGroupNickname());
                    }
                }
                break;
            case GROUP_NAME_CHANGED:
                // The group alias is set to msg.groupName whoever made the change, before the
                // message text is chosen.
                GroupManager.getInstance().setGroupAlias(group, msg.groupName);
                if (isMine) {
                    chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_change_group_name_by_me, msg.groupName));
                } else {
                    chatMessage.setText(AppContext.getContext().getString(R.string.group_sys_change_group_name, operator.getDisplayName(), msg.groupName));
                }
                MessageCache.getInstance().saveMessage(chatMessage);
                ListenerDispatcher.getInstance().dispatchSent(chatMessage);
                break;
        }
    }

    /**
     * Stores and announces a message that needs no follow-up step.
     */
    private void finishMessage(ChatMessage msg) {
        processMessage(msg, null);
    }

    private void processMessage(ChatMessage msg, Runnable run) {
        // insertIfAbsent returning false means the message is already stored. Session and
        // notification work is skipped, but the follow-up still runs, so a repeated media message
        // can start its download again.
        if (!MessageCache.getInstance().insertIfAbsent(msg)) {
            if (run != null) {
                run.run();
            }
            return ;
        }

        String sessionId = "";
        boolean isGroup = msg.isGroupMsg();
        // A group message's session is its receiver, and a direct message's session is its sender.
        if (isGroup) {
            sessionId = msg.getReceiverId();
        } else {
            sessionId = msg.getSenderId();
        }

        SendCompleteCallback c = new SendCompleteCallback(this, msg, run);
        // Missing session or sender data is fetched first, and SendCompleteCallback finishes the
        // work. Otherwise the last-message update, the notification and the follow-up run here on
        // the receiver thread.
        if (!SessionCache.getInstance().hasSession(sessionId)) {
            if (isGroup) {
                GroupApi.fetchGroup(sessionId, c);
            } else {
                GroupApi.fetchContact(sessionId, c);
            }
        } else {
            User sender = UserManager.getInstance().getUser(msg.getSenderId());
            if (sender == null) {
                GroupApi.fetchUser(msg.getSenderId(), c);
            } else {
                // update session last message
                SessionCache.getInstance().updateLastMessage(msg);
                notifyNewMessage(msg);
                if (run != null) {
                    run.run();
                }
            }
        }
    }

    void downloadMedia(ChatMessage msg,  boolean forceDownload) {
        TransferInfo fileInfo = MessageUtils.buildUploadInfo(msg);
        // Setting 3 is the never-auto-download case named in the error text; forceDownload skips
        // this check and the wifi check below.
        if (!forceDownload && 3 == AccountPreferences.getAudioPlayingVideoNetworkType()) {
            // 设置为不自动下载
            MessageUtils.setStatus(msg, ChatMessage.SendStatus.FAILED);
            ListenerDispatcher.getInstance().dispatchError(msg, 1002, "download message media file cancel because user setting never auto download");
            fileInfo.key = null;
        }
        // only wifi case download
        if (!forceDownload && 2 == AccountPreferences.getAudioPlayingVideoNetworkType()
                && 1 != AppInfoProvider.getNetworkType(AppContext.getContext()) ) {
            // With setting 2, any network type other than 1 cancels, so type 0 fails with 1002.
            // Both cancel branches clear the key but still hand the transfer to TransferManager.
            MessageUtils.setStatus(msg, ChatMessage.SendStatus.FAILED);
            ListenerDispatcher.getInstance().dispatchError(msg, 1002, "download message media file cancel because user seting auto download only wifi");
            fileInfo.key = null;
        }
        LogUtils.debug("Cloud.MRP", "process: transferInfo=" + fileInfo.toString());
        // MediaDownloadCallback keeps the message so later transfer events update it and reach
        // listeners.
        MediaDownloadCallback callback = new MediaDownloadCallback(this, msg);
        TransferManager.getInstance().download(fileInfo, callback);
    }

    final void notifyNewMessage(ChatMessage msg) {
        // A notification is shown only in the background, with push enabled and the session not
        // muted.
        boolean isForeground = AppRunningMode.isForeground();
        if (isForeground) {
            return;
        }

        boolean isRemind = UserCenter.getInstance().isReceivePush();
        if (!isRemind) {
            return;
        }

        String sessionId = msg.getSessionId();
        boolean isHasName = false;
        String name = "";
        boolean isMuted = SessionCache.getInstance().isMuted(sessionId);
        if (isMuted) {
            return;
        }

        // The title is the group's display name for group messages and the sender's for direct
        // ones; without a non-empty title nothing is shown.
        if (msg.isGroupMsg()) {
            Group group = GroupManager.getInstance().getGroup(msg.getReceiverId());
            if (group != null) {
                name = group.getDisplayName();
                isHasName = !TextUtils.isEmpty(name);
            }
        } else {
            User user = UserManager.getInstance().getUser(msg.getSenderId());
            if (user != null) {
                name = user.getDisplayName();
                isHasName = !TextUtils.isEmpty(name);
            }
        }

        if (isHasName) {
            String su, sc;
            // The sender's display name must also be non-empty, since it is passed to
            // buildMessageText and buildNotificationText.
            User u = UserManager.getInstance().getUser(msg.getSenderId());
            if (u != null) {
                su = u.getDisplayName();
                isHasName = !TextUtils.isEmpty(su);
                if (!isHasName) {
                    return;
                }
            } else {
                return;
            }
            sc = NotificationHelper.buildMessageText(su, msg);

            // Foreground is checked again after the text is built. The notification shows only
            // when checkAndRecordNotification returns false for the text joined with the send
            // time.
            isForeground = AppRunningMode.isForeground();
            if (!isForeground && !AccountPreferences.checkAndRecordNotification(sc + msg.sendTime)) {
                String full = NotificationHelper.buildNotificationText(su, msg, sessionId);
                NotificationHelper.showNotificationWithType(AppContext.getContext(), sessionId, name, full, 65538);
            }
        }
    }

    /**
     * Precondition: users is not empty, and every caller checks target first. Two users shown as A
     * and B give "A, B".
     */
    private static String joinNames(List<User> users) {
        User u = users.get(0);
        StringBuilder names = new StringBuilder(u.getShownName());
        int n = users.size();

        for (int i=1; i< n; i++) {
            u = users.get(i);
            names.append(", ");
            names.append(u.getShownName());
        }
        return names.toString();
    }

}
