/*
 * Shows a group's details screen: the member grid, the group alias, the stick-on-top and mute
 * switches, and the clear-history and delete/leave rows. onViewCreated binds the views, then
 * loadGroupData reads the group from GroupManager, fills the views and attaches small listener
 * classes. Those listeners read and write this fragment's package-private fields (group, members,
 * the dialogs, the popups and progressView). Once the message service connects, a
 * GroupMessageListener is registered; it reruns loadGroupData when a message for this group
 * finishes, and it is removed in onDestroy.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.friends.group.normal.DeleteMemberActivity;
import com.nordafen.im.friends.profile.FriendProfileActivity;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.MyProfileActivity;
import com.nordafen.im.service.MessageService;
import com.nordafen.im.widget.GroupChatDetailsView;
import com.nordafen.im.widget.SlipButton;

import java.util.List;

/**
 * 群信息
 */
public class GroupChatDetailsFragment extends BaseFragment {

    /**
     * Used for the add-member, delete-member and profile activities alike, so returning from any
     * of them reloads the member list.
     */
    private final static int  REQUEST_CODE_ADD_MEMBER  = 1001;

    /**
     * Read by MemberItemClickListener for the owner check and the cell count.
     */
    GroupChatDetailsView detailView;
    private GridView memberGrid;

    private LinearLayout groupNameLayout;
    private LinearLayout stickOnTopLayout;
    private LinearLayout muteNotifyLayout;
    private LinearLayout clearHistoryLayout;
    private LinearLayout deleteLeaveLayout;

    private TextView titleText;
    /**
     * Set by RenameGroupDialog to show a new alias at once.
     */
    TextView subtitleText;

    private TextView stickTitleText;
    private TextView muteTitleText;
    private TextView clearTitleText;
    private TextView deleteTitleText;

    private SlipButton stickSwitch;
    private SlipButton muteSwitch;

    /**
     * Shown by GroupActionClickListener while a quit request runs, and hidden by
     * QuitGroupResultTask.
     */
    ProgressView  progressView;
    /**
     * Stays set after dismissal; showRenameDialog checks its visibility to avoid opening a second
     * dialog.
     */
    CreateGroupDialog renameDialog;

    ClearHistoryPopup clearHistoryMenu;
    ChatDeletePopup leaveGroupMenu;
    /**
     * Set from the group_id argument in loadGroupData, and compared against message session ids by
     * GroupMessageListener.
     */
    String  groupId;
    List<GroupMember> members;
    private String myUserId;
    /**
     * Mutated directly by the stick-on-top and mute switch listeners.
     */
    Group group;
    /**
     * Created with the fragment, so the same instance can be added on service connection and
     * removed on destroy.
     */
    private AbstractMessageListener groupListener = new GroupMessageListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_chat_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound first, because loadGroupData writes into them.
        bindViews(view);
        loadGroupData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the shared request code is handled, and the result code is ignored, so even a
        // cancelled activity causes a reload.
        switch (requestCode) {
            case REQUEST_CODE_ADD_MEMBER:
                // Skips the reload when no view has been bound yet.
                if (detailView != null) {
                    group = GroupManager.getInstance().getGroup(groupId);
                    members = group.getMembers();
                    detailView.setData(members);
                }
                break;
        }
    }

    /**
     * The title_text and slip_btn ids repeat in every row layout, so each child is looked up
     * inside its own row rather than from the root view.
     */
    private void bindViews(View view) {
        detailView = (GroupChatDetailsView) view.findViewById(R.id.group_detail_view);
        memberGrid = detailView.getGridView();
        groupNameLayout = (LinearLayout) view.findViewById(R.id.group_name);
        titleText = (TextView) groupNameLayout.findViewById(R.id.title_text);
        subtitleText = (TextView) groupNameLayout.findViewById(R.id.subtitle);

        stickOnTopLayout = (LinearLayout) view.findViewById(R.id.stick_ontop);
        stickSwitch = (SlipButton) stickOnTopLayout.findViewById(R.id.slip_btn);
        progressView = (ProgressView) view.findViewById(R.id.progressView);
        stickTitleText = (TextView) stickOnTopLayout.findViewById(R.id.title_text);

        muteNotifyLayout = (LinearLayout) view.findViewById(R.id.mute_notify);
        muteSwitch = (SlipButton) muteNotifyLayout.findViewById(R.id.slip_btn);
        muteTitleText = (TextView) muteNotifyLayout.findViewById(R.id.title_text);

        clearHistoryLayout = (LinearLayout) view.findViewById(R.id.clear_history);
        clearTitleText = (TextView) clearHistoryLayout.findViewById(R.id.title_text);

        deleteLeaveLayout = (LinearLayout) view.findViewById(R.id.delete_leave);
        deleteTitleText = (TextView) deleteLeaveLayout.findViewById(R.id.title_text);

    }

    /**
     * Runs on first display and again on each refresh from GroupMessageListener. It re-reads the
     * group and members each time and attaches fresh listener objects.
     */
    final void loadGroupData() {
        groupId = getArguments().getString("group_id");
        group = GroupManager.getInstance().getGroup(groupId);
        members = group.getMembers();
        myUserId = UserCenter.getInstance().getUserId();
        // A null or empty member list leaves the grid with whatever data it already had.
        if (members != null && members.size() > 0) {
            detailView.setData(members);
        }

        titleText.setText(R.string.add_frd_group_chat_details_group_title);
        stickTitleText.setText(R.string.add_frd_group_chat_details_stick_title);
        muteTitleText.setText(R.string.add_frd_group_chat_details_mute_title);
        clearTitleText.setText(R.string.add_frd_group_chat_details_clear_chat_title);
        deleteTitleText.setText(R.string.add_frd_group_chat_details_delete_title);


        //grid的最后一个是+号和-号 。
        memberGrid.setOnItemClickListener(new MemberItemClickListener(this));

        String nickName = GroupManager.getInstance().getGroup(groupId).nickname;
        // An empty alias leaves the subtitle's existing text in place.
        if (!TextUtils.isEmpty(nickName)) {
            subtitleText.setText(nickName);
        }
        groupNameLayout.setOnClickListener(new RenameGroupClickListener(this));

        boolean stickTop = group.isTop;
        stickSwitch.setChecked(stickTop);
        stickSwitch.setOnChangedListener(new StickTopSwitchListener(this));

        boolean mute = group.isMute;
        muteSwitch.setChecked(mute);
        muteSwitch.setOnChangedListener(new MuteSwitchListener(this));

        clearHistoryLayout.setOnClickListener(new ClearHistoryClickListener(this));
        deleteLeaveLayout.setOnClickListener(new DeleteLeaveClickListener(this));
    }

    void showRenameDialog(String title) {

        // A new dialog is built only when none exists or the previous one is no longer visible, so
        // repeated taps don't stack dialogs.
        if (renameDialog == null || !renameDialog.isVisible()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("ok_text", getString(R.string.common_operate_save));
            bundle.putString("cancel_text", getString(R.string.common_operate_close));
            bundle.putString("hint", getString(R.string.add_frd_group_rename_groupname_hint));
            // RenameGroupDialog reads its input back through the renameDialog field, so the dialog
            // must be stored there before it is shown.
            renameDialog = new RenameGroupDialog(this);
            renameDialog.setButtonType(CommonDialogFragment.ButtonType.TWOBUTTON);
            renameDialog.setArguments(bundle);
            renameDialog.show(getFragmentManager(), "RenameGroup");
        }
    }

    final void openAddMember() {
        Intent intent = new Intent(getActivity(), AddMemberActivity.class);
        Bundle bundle = new Bundle();
		bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
    }

    final void openDeleteMember() {
        Intent intent = new Intent(getActivity(), DeleteMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
    }

    /**
     * The grid position is used directly as the index into members. The user's own entry opens the
     * user's own profile screen, and any other opens a friend profile.
     */
    void openMemberProfile(int index) {
        boolean isMe = myUserId.equals(members.get(index).id);
        Intent intent = new Intent(getActivity(), isMe ? MyProfileActivity.class : FriendProfileActivity.class);
        intent.putExtra("user_id", members.get(index).id);
        intent.putExtra("need_refresh", true);
		startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER);
    }

    /**
     * Passed to both popups, so their buttons are handled by GroupActionClickListener.
     */
    View.OnClickListener clickListener = new GroupActionClickListener(this);

    @Override
    public void onServiceConnected() {
        LogUtils.d("ChatGroupDetailsFragment", "onServiceConnected().");
        // Registration waits for the service connection; before that, incoming messages do not
        // refresh this screen.
        MessageService.addReceiveCallback(groupListener);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no refresh can target a destroyed fragment.
        MessageService.removeReceiveCallback(groupListener);
        super.onDestroy();
    }
}
