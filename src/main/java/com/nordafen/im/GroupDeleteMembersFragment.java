/*
 * Removes members from a group. It reads "group_id", loads the members in the background through
 * LoadMembersTask into a checkable list, and sends the checked ones to GroupApi.removeMembers on
 * deleteSelected. LoadMembersTask sets the adapter, and DeleteMembersCallback handles the reply,
 * both through the package-private fields.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nordafen.im.me.account.widget.ProgressView;

import java.util.List;

public class GroupDeleteMembersFragment extends BaseFragment {
    String groupId;
    List<GroupMember> members;
    ProgressView progressView;
    ListView memberList;
    SelectableMemberAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_delete_members_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist before readArguments, because loadMembers shows progressView straight
        // away.
        initViews(view);
        readArguments();
    }

    private void initViews(View view) {
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        memberList = (ListView) view.findViewById(R.id.delete_member_listView);
    }

    private void readArguments() {
        // Without arguments nothing loads and adapter stays null, so deleteSelected does nothing.
        if (getArguments() != null) {
            groupId = getArguments().getString("group_id");
            loadMembers();

        }
    }

    public void deleteSelected() {
       // adapter is set by LoadMembersTask; until then a delete request is dropped.
       if (adapter != null){
           List<GroupMember> selected = adapter.getSelectedMembers();
           // An empty selection returns without showing the overlay or calling the server.
           if (selected.size() > 0) {
               progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
               if (!TextUtils.isEmpty(groupId)) {
                   Group group = GroupManager.getInstance().getGroup(groupId);
                   GroupApi.removeMembers(group, selected, new DeleteMembersCallback(this));
               }
           }
       }
    }


    private void loadMembers() {
        // The overlay is hidden again in LoadMembersTask.callback.
        progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
        TaskRunner.execute(new LoadMembersTask(this));
    }

}
