/*
 * Waits for a group fetch started by ReceiveMessageHandler and hands the fetched group, with the
 * held notice and group id, back to applyGroupNotice.
 */
package com.nordafen.im;

class GroupInfoCallback implements GroupApi.ResultCallback {
    final ReceiveMessageHandler handler;
    final GroupNoticeMsg notice;
    final String groupId;

    GroupInfoCallback(ReceiveMessageHandler handler, GroupNoticeMsg notice, String gid) {
        this.handler = handler;
        this.notice = notice;
        groupId = gid;
    }

    @Override
    public void onResult(Object result) {
        // A null result drops the notice without applying it.
        if (result != null) {
            Group group = (Group) result;
            handler.applyGroupNotice(notice, groupId, group);
        }
    }
}
