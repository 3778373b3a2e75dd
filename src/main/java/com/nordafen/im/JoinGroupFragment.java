package com.nordafen.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.service.MessageService;
import com.nordafen.im.widget.FaceToFaceGroupView;

import java.util.ArrayList;

/**
 * Face-to-face group, second step: announces the user under the typed number over the IM pipe
 * (F2FGROUP_CREATE), shows everyone the relay reports under the same number (F2FGROUP_MEMBERS) and,
 * on "join", joins the group the relay made for that number and opens its chat. Leaving the
 * screen withdraws the user from the number (F2FGROUP_DESTROY).
 */
public class JoinGroupFragment extends BaseFragment {
    public static final String EXTRA_GROUP_NUMBER = "group_number";
    /**
     * Request code the hosting activity checks when the opened chat closes.
     */
    static final int REQUEST_GROUP_CHAT = 1000;

    String number;
    /** The group the relay made for the number, known once the members arrive. */
    String groupId;
    boolean joinSuccess;
    FaceToFaceGroupView groupView;
    View joinButton;
    private boolean announced;
    /**
     * A single instance, so the listener removed in onDestroy is the one registered.
     */
    private final F2FMembersListener membersListener = new F2FMembersListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.construct_join_group_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        number = getArguments() == null ? null : getArguments().getString(EXTRA_GROUP_NUMBER);
        ((TextView) view.findViewById(R.id.group_number)).setText(number);
        groupView = (FaceToFaceGroupView) view.findViewById(R.id.f2f_group_view);
        // Until the relay answers, only the waiting cell shows.
        groupView.setData(new ArrayList<User>());
        joinButton = view.findViewById(R.id.join_group_btn);
        // Stays disabled until the relay reports a group id.
        joinButton.setEnabled(false);
        joinButton.setOnClickListener(new JoinGroupClickListener(this));
    }

    @Override
    public void onServiceConnected() {
        // Registered before the announcement goes out, so the members reply has a listener.
        MessageService.addReceiveCallback(membersListener);
        MessageService service = MessageServiceFactory.getService();
        if (service != null && !TextUtils.isEmpty(number)) {
            service.sendMessage(new F2FGroupCreateMsg(number, UserCenter.getInstance().getUserInfo()));
            // Records that a withdrawal is owed; without a service or a number nothing was sent.
            announced = true;
        }
    }

    @Override
    public void onDestroy() {
        MessageService.removeReceiveCallback(membersListener);
        MessageService service = MessageServiceFactory.getService();
        // Withdraws only a number that was announced.
        if (announced && service != null) {
            service.sendMessage(new F2FGroupDestroyMsg(number, UserCenter.getInstance().getUserInfo()));
        }
        super.onDestroy();
    }

    void showMembers(F2FGroupMembersMsg msg) {
        groupId = msg.groupId;
        groupView.setData(msg.users == null ? new ArrayList<User>() : msg.users);
        // Kept off after a successful join, so later member updates cannot offer a second join.
        joinButton.setEnabled(!TextUtils.isEmpty(groupId) && !joinSuccess);
    }

    void join() {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Off while the request runs, against repeat taps; a failure turns it back on.
        joinButton.setEnabled(false);
        CloudApi.joinGroup(UserCenter.getInstance().getUserId(), groupId, new JoinGroupCallback(this));
    }

    public boolean isJoinSuccess() {
        return joinSuccess;
    }
}
