/*
 * Shows the settings for a one-to-one chat: the friend's avatar and name, a stick-on-top switch, a
 * hidden mute switch and a clear-history row. The user id comes from the fragment arguments, and
 * each onResume looks the user up again so that ProfileLoadCallback can fill the views. Small
 * listener classes hold the click and switch logic and reach back into the package-private fields.
 * Adding a member opens AddMemberActivity, and when it returns this screen closes with
 * ADD_FRIEND_DONE.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.widget.SlipButton;

public class ChatDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for AddMemberActivity. It shares the value 1000 with the result code
     * ADD_FRIEND_DONE, but Android keeps request codes and result codes apart, so the two are
     * never compared.
     */
    public final static int REQ_CODE_ADD_FRIEND = 1000;
    public final static int ADD_FRIEND_DONE = 1000;
    public final static int CLEAR_CHAT_DONE = 1002;

    ImageView avatarView;
    TextView userNameView;
    private ImageView addUserView;
    private TextView muteNotifyTitle;

    LinearLayout stickOnTopLayout;
    private SlipButton muteNotifySwitch;
    private LinearLayout muteNotifyLayout;
    private LinearLayout clearHistoryLayout;
    private TextView stickOnTopTitle;
    private TextView clearHistoryTitle;

    String userId;

    /**
     * Null until loadUserInfo finds the user. The add-member tap, the stick-on-top switch and the
     * clear-history action all read it.
     */
    User friendInfo;

    ClearHistoryPopup clearHistoryDialog;

    SlipButton stickOnTopSwitch;

    View.OnClickListener avatarClickListener = new AvatarClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle. A missing user_id only leaves userId null, and loadUserInfo then does
        // nothing.
        userId = getArguments().getString("user_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.single_chat_details_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the lookup runs on every resume, the name, avatar and switch reflect the current
        // user data each time the screen returns to the front.
        loadUserInfo();
    }

    private void initViews(View rootView) {
        avatarView = (ImageView) rootView.findViewById(R.id.user_icon);
        avatarView.setOnClickListener(avatarClickListener);

        addUserView = (ImageView) rootView.findViewById(R.id.add_user);
        addUserView.setOnClickListener(this);

        userNameView = (TextView) rootView.findViewById(R.id.user_name);

        stickOnTopLayout = (LinearLayout) rootView.findViewById(R.id.stick_ontop);

        muteNotifyLayout = (LinearLayout) rootView.findViewById(R.id.mute_notify);
        // The mute row is hidden from the start, though bindListeners still gives its switch a
        // listener.
        muteNotifyLayout.setVisibility(View.GONE);

        clearHistoryLayout = (LinearLayout) rootView.findViewById(R.id.clear_history);

        // Every row reuses the ids slip_btn and title_text, so each lookup is scoped to its own
        // row layout. Searching from rootView would return the same first match for every row.
        stickOnTopSwitch = (SlipButton) stickOnTopLayout.findViewById(R.id.slip_btn);
        muteNotifySwitch = (SlipButton) muteNotifyLayout.findViewById(R.id.slip_btn);

        stickOnTopTitle = (TextView) stickOnTopLayout.findViewById(R.id.title_text);
        muteNotifyTitle = (TextView) muteNotifyLayout.findViewById(R.id.title_text);
        clearHistoryTitle = (TextView) clearHistoryLayout.findViewById(R.id.title_text);

        clearHistoryTitle.setText(R.string.add_frd_group_chat_details_clear_history);
        stickOnTopTitle.setText(R.string.chat_detail_setting_sticky_on_top);
        muteNotifyTitle.setText(R.string.add_frd_group_chat_details_mute_title);

        bindListeners();
    }

    private void loadUserInfo() {
        // A null or empty user id skips the lookup and leaves friendInfo as it was.
        if (!TextUtils.isEmpty(userId)) {
            friendInfo = GroupApi.getUser(userId);
            ArgChecker.check(friendInfo);

            if (friendInfo != null) {
                showUserInfo(friendInfo);
            }
        }
    }

    private void showUserInfo(User user) {
        TaskRunner.execute(new ProfileLoadCallback(this, user));
    }

    private void bindListeners() {
        clearHistoryLayout.setOnClickListener(new ClearHistoryClickListener2(this));
        stickOnTopSwitch.setOnChangedListener(new StickOnTopListener(this));
        muteNotifySwitch.setOnChangedListener(new MuteNotifyListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_user: {
                if (friendInfo == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), AddMemberActivity.class);
                Bundle bundle = new Bundle();
                // friendInfo was set by loadUserInfo(); the tap is ignored above while it is null.
                bundle.putString("user_id", friendInfo.id);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQ_CODE_ADD_FRIEND);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from AddMemberActivity, including a cancel, sets ADD_FRIEND_DONE and
        // finishes the host activity. Other request codes are ignored.
        switch(requestCode) {
            case REQ_CODE_ADD_FRIEND: {
                getActivity().setResult(ADD_FRIEND_DONE);
                getActivity().finish();
            }
        }
    }
}
