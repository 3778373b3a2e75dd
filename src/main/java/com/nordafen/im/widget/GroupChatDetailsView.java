/*
 * Shows the members of a group chat in a grid with extra action entries. setData copies the
 * members and appends an add entry. When the first member's id matches the current user id from
 * UserCenter, it also appends a delete entry and sets the owner flag. It then binds a fresh
 * GroupMembersAdapter, and getAdapter, getValueList and getDataListSize reflect the latest
 * accepted call.
 */
package com.nordafen.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nordafen.im.GroupMember;
import com.nordafen.im.GroupMembersAdapter;
import com.nordafen.im.R;
import com.nordafen.im.UserCenter;

import java.util.ArrayList;
import java.util.List;

public class GroupChatDetailsView extends RelativeLayout {

    private GroupMembersAdapter adapter;
    private ArrayList<GroupMember> valueList;
    private GridView gridView;
    private Context context;
    private boolean owner;

    public GroupChatDetailsView(Context context) {
        this(context, null);
    }

    public GroupChatDetailsView(Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context,
                R.layout.group_chat_details_members_gridview, null);
        gridView = (GridView) view.findViewById(R.id.face_to_face_group_member);
        addView(view);
    }

    public ArrayList<GroupMember> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    public GroupMembersAdapter getAdapter(){
        return adapter;
    }

    private void setupView() {
        adapter = new GroupMembersAdapter(context,
                valueList);
        gridView.setAdapter(adapter);
    }

    /**
     * valueList stays null until setData accepts a non-empty list, so calling this earlier throws.
     * The count includes the action entries.
     */
    public int getDataListSize(){
        return valueList.size();
    }

    public void setData(List<GroupMember> data) {
        // Null or empty input leaves the previous list, adapter and owner flag untouched.
        if(data == null || data.size() == 0){
            return;
        }
        valueList = new ArrayList<>(data);
        GroupMember itemAdd = new GroupMember();
        itemAdd.id = "add_someone";
        valueList.add(itemAdd);
        // 第一个成员是群主
        String ownerId = data.get(0).id;
        String userId = UserCenter.getInstance().getUserId();
        // Example: members u1, u2, u3 with current user u1 give u1, u2, u3, add_someone,
        // delete_someone and owner true. With current user u2 the delete entry is left out, and an
        // empty owner id never matches.
        if(!TextUtils.isEmpty(ownerId) && ownerId.equals(userId)){
            GroupMember itemDelete = new GroupMember();
            itemDelete.id = "delete_someone";
            valueList.add(itemDelete);
            owner = true;
        }
        setupView();
    }

    public boolean isOwner() {
        return owner;
    }
}
