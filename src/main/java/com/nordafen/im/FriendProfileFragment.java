/*
 * Shows another user's profile. Once the view exists it finds its widgets, then loads the user
 * named by the "user_id" argument: first through GroupApi.getUser in FriendProfileLoadTask, then
 * through GroupApi.fetchUser if nothing was found or a refresh was requested, and each result goes
 * through bindUser. The package-visible fields (user, userId, progressView, addFriendLayout,
 * rightButton, moreMenuPopup and the header views) are the state shared with the helper tasks and
 * listeners that read and write them. A single ProfileMenuClickListener handles every click,
 * including the popup items, and ScrollChangeListener drives the title bar's fading background.
 */
package com.nordafen.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.edit.InputContentActivity;
import com.nordafen.im.widget.ObservableScrollView;

public class FriendProfileFragment extends BaseFragment{
    
    private static final String TAG = "FriendProfileFragment";

    /**
     * Shared by the title buttons, the add-friend and message rows and each more-menu item; it
     * dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new ProfileMenuClickListener(this);
    
    private View leftButton;
    
    private TextView titleText;
    
    FrameLayout headerLayout;
    
    ImageView profileShade;
    
    Button rightButton;
    
    private ImageView avatarIcon;
    
    private TextView contentText;
    
    private LinearLayout editInfoLayout;
    
    private View notifyBarBg;
    
    private RelativeLayout titleBarLayout;
    
    private ObservableScrollView scrollView;
    
    private ImageView addFriendIcon;
    
    private ImageView messageIcon;
    
    private TextView remarksText;
    
    private TextView genderText;
    
    private TextView descriptionText;
    
    private TextView addFriendText;
    
    private TextView editButton;
    
    ProgressView progressView;
    
    /**
     * A new popup is built on each showMoreMenu call. The item handlers dismiss it, so it must
     * have been shown before any item click arrives.
     */
    PopupWindow moreMenuPopup;
    
    /**
     * Read from the arguments in loadUserData. FriendProfileLoadTask and loadUser use it as the
     * lookup key.
     */
    String userId;
    
    LinearLayout addFriendLayout;
    
    /**
     * Written by FriendProfileLoadTask and by bindUser, and null until one of them finds a user.
     * addFriend, deleteFriend, startChat and editRemark all dereference it.
     */
    User user;
    
    private ObservableScrollView.OnScrollViewListener scrollListener = new ScrollChangeListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_friend_infor_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews has to run first, because the load's callback binds data into the views it
        // finds.
        initViews(view);
        loadUserData();
    }
    
    private void loadUserData() {
        userId = getArguments().getString("user_id");
        // Bundle.getBoolean returns false when the key is absent, so by default a network fetch
        // happens only if no stored user is found.
        boolean needRefrash = getArguments().getBoolean("need_refresh");
        AppLog.debug(TAG, "mUserId==" + userId + ",needRefrash==" + needRefrash);
        // With an empty or missing id nothing loads, and the message row stays hidden as initViews
        // left it.
        if (!TextUtils.isEmpty(userId)) {
            FriendProfileLoadTask task = new FriendProfileLoadTask(this, needRefrash);
            TaskRunner.run(task);
        }
    }
    
    /**
     * Stores the user and fills every view from it. It may run twice in one load (stored copy,
     * then fetched copy), and each call overwrites all the values the previous one set.
     */
    void bindUser(User user) {
        this.user = user;
        titleText.setText(user.nickname);
        // A non-empty remark takes precedence over the display name.
        if (TextUtils.isEmpty(user.remark)) {
            remarksText.setText(user.getDisplayName());
        } else {
            remarksText.setText(user.remark);
        }
        
        // Maps gender codes to labels: empty gives "not set", "u" unspecified, "f" female, "m"
        // male, and any other value is shown as it stands (for example "x" displays as "x").
        if (TextUtils.isEmpty(user.gender)) {
            genderText.setText(getResources().getString(R.string.info_edit_not_set));
        } else if ("u".equals(user.gender)) {
            genderText.setText(getResources().getString(R.string.edit_gender_not_specifed));
        } else if ("f".equals(user.gender)) {
            genderText.setText(getResources().getString(R.string.edit_gender_female));
        } else if ("m".equals(user.gender)) {
            genderText.setText(getResources().getString(R.string.edit_gender_male));
        } else {
            genderText.setText(user.gender);
        }
        
        if (TextUtils.isEmpty(user.region)) {
            descriptionText.setText(getResources().getString(R.string.info_edit_not_set));
        } else {
            descriptionText.setText(user.region);
        }
        
        contentText.setVisibility(View.VISIBLE);
        // A null introduction is shown as an empty string, and the view is made visible either
        // way.
        contentText.setText(TextUtils.isEmpty(user.introduction)? "" : user.introduction);
        // These four steps switch the screen from its initial state to the bound layout: the
        // more-menu drawable, the send-message label and a visible message row.
        rightButton.setBackground(getResources().getDrawable(R.drawable.common_more_click_seletor));
        editButton.setText(getResources().getString(R.string.friend_profile_send_message));
        messageIcon.setVisibility(View.VISIBLE);
        editInfoLayout.setVisibility(View.VISIBLE);
        // Friendship decides which of two views shows: a non-friend gets the add-friend row with
        // the more button hidden, and a friend gets the reverse. The add and delete result tasks
        // later flip the same pair.
        if (!user.isFriend) {
            addFriendLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            addFriendText.setText(getResources().getString(R.string.friend_profile_add_friend));
        } else {
            rightButton.setVisibility(View.VISIBLE);
            addFriendLayout.setVisibility(View.GONE);
        }
        
        // getActivity is null while the fragment is detached, and avatar loading is skipped then,
        // as it is when there is no thumbnail URL.
        if (getActivity() != null && !TextUtils.isEmpty(user.avatarThumb)) {
            ImageLoadHelper.loadUserAvatar(getActivity(), user, avatarIcon);
            // load a blurred bitmap of the avatar as the header background
            Glide.with(
                    getActivity()).
                    load(user.avatarThumb).
                    asBitmap().
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    centerCrop().
                    transform(new BitmapTransformation[]{new BlurTransformation(getActivity(), 5.0F, 4)}).
                    into(new AvatarTarget(this));
         }
    }
    
    /**
     * Fetches from the network when nothing was bound yet or a refresh was asked for. For example,
     * a stored user found with need false means no fetch at all. The result arrives through
     * UserLoadListener.
     */
    void loadUser(boolean need) {
        if (user == null || need) {
            GroupApi.fetchUser(userId, new UserLoadListener(this));
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data are handled. Request code 1002 matches editRemark, and
        // an empty returned remark leaves the text as it was.
        if (resultCode == getActivity().RESULT_OK && data != null ) {
            switch (requestCode) {
            case 1002:
                String remarksContent = data.getStringExtra("new_remark_content");
                if (!TextUtils.isEmpty(remarksContent)) {
                    remarksText.setText(remarksContent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates a fresh menu each time, wires its four items to the shared click listener and opens
     * it as a drop-down under the given anchor.
     */
    void showMoreMenu(View rightbutton) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.profile_friend_info_popupwindw, null);
        TextView userRemarks = (TextView) view.findViewById(R.id.others_user_remarks);
        TextView userBlock = (TextView) view.findViewById(R.id.others_user_block);
        TextView userDelete = (TextView) view.findViewById(R.id.others_user_delete);
        TextView useReport = (TextView) view.findViewById(R.id.others_user_rerot);
        userRemarks.setOnClickListener(clickListener);
        userBlock.setOnClickListener(clickListener);
        userDelete.setOnClickListener(clickListener);
        useReport.setOnClickListener(clickListener);
        // The popup is focusable and outside-touchable and gets its background set below, so a
        // touch outside it closes the popup.
        moreMenuPopup = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        moreMenuPopup.setTouchable(true);
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.update();
        moreMenuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popup_bg));
        // The negative x offset shifts the popup left of the anchor by 105 dp converted to pixels.
        // At density 3.0 that is -315 px.
        moreMenuPopup.showAsDropDown(rightbutton,-DensityUtil.dip2px(getActivity(), 105.0F), 0);
    }
    
    /**
     * The caller shows progressView first. AddFriendListener receives the result, and
     * AddFriendResultTask hides the overlay again.
     */
    final void addFriend() {
        GroupApi.addFriend(user, new AddFriendListener(this));
    }
    
    /**
     * Same flow as addFriend, through DeleteFriendListener and DeleteFriendResultTask.
     */
    final void deleteFriend() {
        GroupApi.deleteFriend(user, new DeleteFriendListener(this));
    }
    
    private void initViews(View view) {
        leftButton = view.findViewById(R.id.left_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        headerLayout= (FrameLayout) view.findViewById(R.id.profile_me_header_layout);
        profileShade = (ImageView) view.findViewById(R.id.profile_shade);
        rightButton = (Button) view.findViewById(R.id.right_button);
        avatarIcon = (ImageView) view.findViewById(R.id.icon);
        contentText = (TextView) view.findViewById(R.id.content);
        remarksText = (TextView) view.findViewById(R.id.user_infor_remarks_text);
        genderText= (TextView) view.findViewById(R.id.user_infor_gender_text);
        descriptionText = (TextView) view.findViewById(R.id.user_infor_desion_text);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.title_bar_layout);
        notifyBarBg = view.findViewById(R.id.notify_bar_bg);
        scrollView = (ObservableScrollView) view.findViewById(R.id.friend_scrollview);
        addFriendLayout = (LinearLayout) view.findViewById(R.id.user_add_friend_layout);
        editInfoLayout = (LinearLayout) view.findViewById(R.id.edit_info_layout);
        // The message row stays hidden until bindUser shows it.
        editInfoLayout.setVisibility(View.GONE);
        addFriendIcon = (ImageView) view.findViewById(R.id.user_add_friend_icon);
        messageIcon = (ImageView) view.findViewById(R.id.user_message_icon);
        addFriendText = (TextView) view.findViewById(R.id.user_add_friend_text);
        editButton = (TextView) view.findViewById(R.id.edit);
        progressView = (ProgressView) view.findViewById(R.id.friend_profile_progressView);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        addFriendLayout.setOnClickListener(clickListener);
        editInfoLayout.setOnClickListener(clickListener);
        scrollView.setOnScrollViewListener(scrollListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The notify bar background is made as tall as the screen, and updateTitleAlpha colours it
        // together with the title bar.
        layoutParams.height = DensityUtil.getScreenHeight(getActivity());
        notifyBarBg.setLayoutParams(layoutParams);
    }
    
    /**
     * Maps the vertical scroll to the title bar's background. At zero or above the top it is
     * transparent, across the first title-bar height it fades in linearly, and beyond that it is
     * solid. Example: height 150 and scrollY 75 give scale 0.5 and alpha 127.5, cast to 127. If
     * the height is still 0, any positive scroll goes straight to solid.
     */
    void updateTitleAlpha(int scrollY) {
        int titleBarHeight = titleBarLayout.getHeight();
        if (scrollY <= 0) {
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.common_color_transparent));
            notifyBarBg.setBackgroundColor(getResources().getColor(R.color.common_color_transparent));
        } else if (scrollY > 0 && scrollY <= titleBarHeight) {
            float scale = (float) scrollY / titleBarHeight;
            float alpha = (255 * scale);
            titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 36, 34, 37));
            notifyBarBg.setBackgroundColor(Color.argb((int) alpha, 36, 34, 37));
        } else {
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.common_titlebar_color));
            notifyBarBg.setBackgroundColor(getResources().getColor(R.color.common_titlebar_color));
        }
    }
    
    /**
     * Opens a one-to-one chat keyed by the user's id. The click handler checks that user is
     * non-null first.
     */
    final void startChat() {
        Intent intent = new Intent(AppContext.getContext(),  ChatActivity.class);
        intent.putExtra("session_id", user.id);
        intent.putExtra("session_isgroup", false);
        startActivity(intent);
    }
    
    /**
     * Passes the remark currently on screen and the friend's id, and requests code 1002, which
     * onActivityResult handles.
     */
    final void editRemark() {
        Intent intent = new Intent(getActivity(), InputContentActivity.class);
        intent.putExtra("launch_input_activity",
                "launch_friend_profile_set_remark");
        intent.putExtra("modifyContent", remarksText.getText().toString());
        intent.putExtra("friend_user_id", user.id);
        startActivityForResult(intent, 1002);
    }
    
    @Override
    public void onResume() {
        // Each resume returns the scroll view to its top.
        scrollView.fullScroll(View.FOCUS_UP);
        super.onResume();
    }
}
