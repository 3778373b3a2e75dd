/*
 * Shows the "me" profile screen: header, avatar, title and menu rows. updateLoginState chooses
 * between a logged-out view and a background reload through ProfileLoadTask. That task and the
 * avatar sync listeners call displayProfileInfo, which posts ProfileRefreshCallback to fill the
 * text and call showAvatar. One ProfileMenuClickListener2 handles every tap, and
 * ProfileScrollListener feeds scroll offsets to the title bar fade. Views are bound in
 * onViewCreated, so the methods that touch views depend on that having run.
 */
package com.nordafen.im;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.register.RegisterActivity;
import com.nordafen.im.me.profile.edit.MyInforEditActivity;
import com.nordafen.im.widget.ObservableScrollView;

import java.util.HashMap;
import java.util.Map;

public class MyProfileFragment extends BaseFragment
{
    private View leftButton;
    /**
     * titleText, headerLayout, shadeImage, contentText and editText are package-level because
     * ProfileRefreshCallback and HeaderBackgroundCallback write to them directly.
     */
    TextView titleText;
    FrameLayout headerLayout;
    ImageView shadeImage;
    private ImageView avatarIcon;
    TextView contentText;
    TextView editText;
    private LinearLayout editInfoLayout;
    private RelativeLayout titleBarLayout;
    private View notifyBarBackground;
    private ObservableScrollView scrollView;
    private RelativeLayout addFriendLayout;
    private RelativeLayout createGroupLayout;
    private RelativeLayout favoriteLayout;
    private RelativeLayout rateUsLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout shareToFriendLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout aboutUsLayout;
    /**
     * Set only by updateLoginState and false until its first call. Until then, every action that
     * calls ensureLoggedIn sends the user to register or log in.
     */
    private boolean loggedIn;
    /**
     * One listener serves all menu rows, the edit area, the left button and the title, and it
     * switches on the view id.
     */
    private View.OnClickListener clickListener = new ProfileMenuClickListener2(this);
    private ObservableScrollView.OnScrollViewListener scrollListener = new ProfileScrollListener(this);

    /**
     * Static bridge that lets the scroll listener reach the private fade method.
     */
    static void handleScroll(final MyProfileFragment fragment, final int scrollY) {
        fragment.updateTitleAlpha(scrollY);
    }

    /**
     * Entry point for background tasks and listeners. The views are written later in
     * ProfileRefreshCallback, not in the caller.
     */
    static void displayProfileInfo(final MyProfileFragment fragment, final User info) {
        fragment.showProfileInfo(info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_me_fragement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * When logged in it starts a background reload. When logged out it resets the header, avatar
     * and texts to their defaults at once.
     */
    public void updateLoginState(final boolean loggedIn) {
        this.loggedIn = loggedIn;

        if (loggedIn) {
            refreshProfile();
        } else {
            showLoggedOutView();
        }
    }

    private void refreshProfile()
    {
        TaskRunner.execute(new ProfileLoadTask(this, "UI.RefrashUI"));
    }

    private void showProfileInfo(final User info)
    {
        // Skipped while the fragment has no activity, because the posted callback reads resources
        // and loads images through it.
        if (getActivity() != null) {
            TaskRunner.postCallback(new ProfileRefreshCallback(this, info));
        }
    }

    /**
     * Prefers the avatar path saved in AccountPreferences over the user's avatarThumb. If both are
     * empty, the current icon and header stay unchanged. Otherwise the same source fills the icon
     * and a blurred, center-cropped header bitmap that Glide delivers to HeaderBackgroundCallback.
     */
    final void showAvatar(final User info)
    {
        if (getActivity() != null) {
            final String avatarPath = AccountPreferences.getAvatarPath();
            AppLog.d("MyProfileFragment", "avatarPath==" + avatarPath);

            // Example: an empty saved path with a non-empty avatarThumb loads the thumbnail for
            // both the icon and the header.
            String avatarUrl = !TextUtils.isEmpty(avatarPath) ? avatarPath : info.avatarThumb;
            if (!TextUtils.isEmpty(avatarUrl))
            {
                ImageLoadHelper.loadImage(getActivity(), avatarUrl, avatarIcon);

                // set top background
                final BlurTransformation blurTransformation = new BlurTransformation(getActivity(), 5.0f, 4);
                Glide.with(getActivity()).load(avatarUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transform(new BitmapTransformation[]{blurTransformation}).into(new HeaderBackgroundCallback(this));
            }
        }
    }

    /**
     * Pulls the user's data from the cloud. AvatarPullListener keeps info so the phone number can
     * be compared after the pull.
     */
    final void syncAvatar(final User info)
    {
        UserCenter.getInstance().syncWithCloud(new AvatarPullListener(this, info));
    }

    /**
     * Sends only the phone number, under the key phone_number. PhonePushListener keeps the same
     * map for its log lines.
     */
    final void pushPhoneNumber(final User info)
    {
        final Map<String, String> userInfo = new HashMap();
        userInfo.put("phone_number", info.phoneNumber);
        UserCenter.getInstance().syncLocalDataset(userInfo, new PhonePushListener(this, userInfo));
    }

    /**
     * Resets the title, icon, green header, state text and sign-in label. It reads views set in
     * bindViews, so it must not run before onViewCreated.
     */
    private void showLoggedOutView()
    {
        titleText.setText(this.getString(R.string.profile_tile));

        avatarIcon.setImageDrawable(getResources().getDrawable(R.drawable.default_user_icon));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.common_color_green));
        contentText.setText(getResources().getString(R.string.profile_content_state));
        editText.setText(getResources().getString(R.string.login_in));
    }

    public void onResume() {
        this.scrollView.fullScroll(33);
        super.onResume();
    }

    /**
     * Records a sign-in analytics event on every call, even when already logged in. When logged
     * out it opens RegisterActivity if no last user name is saved, otherwise LoginActivity, and
     * returns false so the caller skips its action.
     */
    final boolean ensureLoggedIn()
    {
        UIAnalyticsProfile.collectSignIn(getActivity());

        if (loggedIn) {
            return true;
        } else {
            final Intent intent;
            if (TextUtils.isEmpty(AccountPreferences.getLastUserName())) {
                intent = new Intent(getActivity(), RegisterActivity.class);
            } else {
                intent = new Intent(getActivity(), LoginActivity.class);
            }

            getActivity().startActivity(intent);
            return false;
        }
    }

    /**
     * When logged out, only the login or registration screen opens. The edit screen and its
     * analytics event need loggedIn to be true.
     */
    final void openEditProfile()
    {
        if (!loggedIn) {
            ensureLoggedIn();
        } else  {
            final Intent intent = new Intent(getActivity(), MyInforEditActivity.class);
            getActivity().startActivity(intent);

            UIAnalyticsProfile.collectEditProfile(getActivity());
        }
    }

    /**
     * Looks up every view in the inflated layout and wires the listeners. The casts assume the
     * layout's element types, so changing a type in the layout throws ClassCastException here.
     */
    private void bindViews(View view)
    {
        leftButton = view.findViewById(R.id.left_button);
        titleText = (TextView) view.findViewById(R.id.title_text);
        headerLayout = (FrameLayout) view.findViewById(R.id.profile_me_header_layout);
        shadeImage = (ImageView) view.findViewById(R.id.profile_shade);
        avatarIcon = (ImageView) view.findViewById(R.id.icon);
        contentText = (TextView) view.findViewById(R.id.content);
        editText = (TextView) view.findViewById(R.id.edit);
        editInfoLayout = (LinearLayout) view.findViewById(R.id.edit_info_layout);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.title_bar_layout);
        notifyBarBackground = view.findViewById(R.id.notify_bar_bg);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
        addFriendLayout = (RelativeLayout) view.findViewById(R.id.profile_add_friend_layout);
        createGroupLayout = (RelativeLayout) view.findViewById(R.id.profile_creat_group_layout);
        favoriteLayout = (RelativeLayout) view.findViewById(R.id.profile_favorite_layout);
        rateUsLayout = (RelativeLayout) view.findViewById(R.id.profile_rate_us_layout);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.profile_feedback_layout);
        shareToFriendLayout = (RelativeLayout) view.findViewById(R.id.profile_share_to_friend_layout);
        settingsLayout = (RelativeLayout) view.findViewById(R.id.profile_settings_layout);
        aboutUsLayout = (RelativeLayout) view.findViewById(R.id.profile_about_us_layout);

        addFriendLayout.setOnClickListener(this.clickListener);
        createGroupLayout.setOnClickListener(this.clickListener);
        favoriteLayout.setOnClickListener(this.clickListener);
        rateUsLayout.setOnClickListener(this.clickListener);
        feedbackLayout.setOnClickListener(this.clickListener);
        shareToFriendLayout.setOnClickListener(this.clickListener);
        settingsLayout.setOnClickListener(this.clickListener);
        aboutUsLayout.setOnClickListener(this.clickListener);
        editInfoLayout.setOnClickListener(this.clickListener);
        leftButton.setOnClickListener(this.clickListener);
        titleText.setOnClickListener(this.clickListener);
        scrollView.setOnScrollViewListener(this.scrollListener);

        // The WRAP_CONTENT height is replaced on the next line by the status bar height, so the
        // strip behind the notification bar is exactly that tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);

        params.height = DensityUtil.getStatusBarHeight(getActivity());
        notifyBarBackground.setLayoutParams(params);
    }

    // fades the title bar in as the content scrolls under it
    private void updateTitleAlpha(final int scrollY) {
        // The title bar height is the scroll distance over which the fade runs. If it is still 0,
        // any positive scrollY takes the last branch, so no division by zero happens.
        final int top = this.titleBarLayout.getHeight();

        // At or above the top both bars are transparent. Past the bar height both use the solid
        // title bar color.
        if (scrollY <= 0) {
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.common_color_transparent));
            notifyBarBackground.setBackgroundColor(getResources().getColor(R.color.common_color_transparent));
        } else if ((scrollY > 0) && (scrollY <= top)) {
            // Example: a height of 200 and scrollY of 50 give 50 / 200 × 255 = 63.75, cast to 63,
            // so the fixed color is about a quarter opaque.
            final float alpha = (((float) scrollY / top) * 255.0f);
            titleBarLayout.setBackgroundColor(Color.argb((int) alpha, 36, 34, 37));
            notifyBarBackground.setBackgroundColor(Color.argb((int) alpha, 36, 34, 37));
        } else {
            titleBarLayout.setBackgroundColor(getResources().getColor(R.color.common_titlebar_color));
            notifyBarBackground.setBackgroundColor(getResources().getColor(R.color.common_titlebar_color));
        }
    }
}
