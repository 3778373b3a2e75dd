/*
 * Notice about a change in a group. Its type comes from the protobuf NoticeType, and it holds a
 * content string plus group and operator ids.
 */
package com.nordafen.im;

import com.talnero.imk.proto.MsgProto;

import java.util.List;

public class GroupNoticeMsg implements BaseMsg{

    /**
     * Leaves every field null. groupName and users are public so that callers can fill them in
     * after either constructor runs.
     */
    public GroupNoticeMsg() {
    }

    private MsgProto.GroupNotice.NoticeType noticeType;
    private String groupId;
    private String operatorId;
    private String content;
    public String groupName;
    public List<GroupMember> users;

    /**
     * Type, content, group and operator are set only here and are read back through getters.
     */
    public GroupNoticeMsg(MsgProto.GroupNotice.NoticeType type, String content, String groupId, String operaterId) {
        this.content = content;
        this.noticeType = type;
        this.groupId = groupId;
        this.operatorId = operaterId;
    }

    public MsgProto.GroupNotice.NoticeType getNoticeType() {
        return noticeType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // content is not printed here.
        return "GroupNoticeMsg{" +
                "mType=" + noticeType +
                ", mGroupId='" + groupId + '\'' +
                ", mOperaterId='" + operatorId + '\'' +
                ", mGroupName='" + groupName + '\'' +
                ", mUsers=" + users +
                '}';
    }
}
