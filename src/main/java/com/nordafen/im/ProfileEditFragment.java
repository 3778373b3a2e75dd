/*
 * Shows and edits the user's profile. Once the view exists, bindViews looks up the rows and wires
 * their click listeners, then loadProfile posts a LoadProfileTask that fills the rows through
 * showUserInfo. Row clicks start other screens with request codes 1 to 5, and onActivityResult
 * turns each returned value into an update: gender and region go through buildInfoMap and
 * submitUserInfo, a new avatar goes through UploadAvatarTask, a visi ID is only displayed, and
 * edited text triggers a RefreshProfileTask. Cloud updates refresh an expired token first. The
 * userInfo and avatarPath fields and the package-private views are shared with the helper tasks
 * and listeners.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.profile.avatar.AvatarSettingActivity;
import com.nordafen.im.me.profile.edit.InputContentActivity;

import java.util.HashMap;
import java.util.Map;

public class ProfileEditFragment extends BaseFragment {
    /**
     * Log tag, also used by RefreshTokenListener2 and UploadAvatarCallback.
     */
    static String TAG = ProfileEditFragment.class.getSimpleName();
    private ImageView avatarView;
    private RelativeLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout visiIdLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout regionLayout;
    private RelativeLayout introductionLayout;
    /**
     * These rows and progressView are package-private so GenderRefreshTask, RefreshProfileTask,
     * GenderUploadListener and ShowErrorToastCallback can update them directly.
     */
    TextView nicknameText;
    TextView introductionText;
    TextView genderText;
    TextView regionText;
    private TextView visiIdText;
    private TextView mobileText;
    ProgressView progressView;
    private ImageView visiIdIcon;

    /**
     * Debug-only row with the two test buttons, made visible by loadProfile when debug mode is on.
     */
    private RelativeLayout testUserinfosLayout;
    private Button pullFromCloudButton;
    private Button getFromLocalButton;

    /**
     * Last profile shown by showUserInfo or reloaded by RefreshProfileTask. It is null until the
     * first load, which ProfileItemClickListener checks before opening the nickname or
     * introduction editor.
     */
    User userInfo;
    /**
     * Set by handleAvatarResult and read by UploadAvatarTask.execute, so it must be assigned
     * before that task is posted.
     */
    String avatarPath;

    /**
     * Listener for the avatar URL sync, used both here and after a token refresh through
     * UploadAvatarTokenListener.
     */
    UserCenter.SyncListener infoListener = new AvatarUploadCallback3(this);

    private View.OnClickListener buttonClickListener = new AvatarSourceClickListener(this);
    private View.OnClickListener itemClickListener = new ProfileItemClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_me_info_edit_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before loadProfile, which touches the debug row and whose task fills
        // the rows.
        bindViews(view);
        loadProfile();
    }

    public void loadProfile(){
        if(AppPreferences.isDebugOpen()){
            testUserinfosLayout.setVisibility(View.VISIBLE);
        }

        TaskRunner.post(new LoadProfileTask(this));
    }

    /**
     * Every lookup casts to the widget type the layout is expected to hold. It must run before any
     * other method reads a view field.
     */
    private void bindViews(View root){
        avatarView = (ImageView) root.findViewById(R.id.myinfor_avatar);
        avatarLayout = (RelativeLayout) root.findViewById(R.id.myinfor_avatar_layout);
        nicknameLayout = (RelativeLayout) root.findViewById(R.id.myinfor_nickname_layout);
        visiIdLayout = (RelativeLayout) root.findViewById(R.id.myinfor_visiid_layout);
        genderLayout = (RelativeLayout) root.findViewById(R.id.myinfor_gender_layout);
        regionLayout = (RelativeLayout) root.findViewById(R.id.myinfor_region_layout);
        introductionLayout = (RelativeLayout) root.findViewById(R.id.myinfor_introduction_layout);
        nicknameText = (TextView) root.findViewById(R.id.myinfor_nickname);
        visiIdText = (TextView) root.findViewById(R.id.myinfor_visiid);
        mobileText = (TextView) root.findViewById(R.id.myinfor_mobile);
        genderText = (TextView) root.findViewById(R.id.myinfor_gender);
        regionText = (TextView) root.findViewById(R.id.myinfor_region);
        introductionText = (TextView) root.findViewById(R.id.myinfor_introduction);
        progressView = (ProgressView) root.findViewById(R.id.progressView);
        visiIdIcon = (ImageView) root.findViewById(R.id.visi_id_icon);

        testUserinfosLayout = (RelativeLayout) root.findViewById(R.id.test_userinfos_layout);
        pullFromCloudButton = (Button) root.findViewById(R.id.pull_from_cloud);
        getFromLocalButton = (Button) root.findViewById(R.id.get_from_local);

        // Both test buttons share one listener that tells them apart by view id.
        pullFromCloudButton.setOnClickListener(buttonClickListener);
        getFromLocalButton.setOnClickListener(buttonClickListener);

        avatarLayout.setOnClickListener(itemClickListener);
        genderLayout.setOnClickListener(itemClickListener);
        regionLayout.setOnClickListener(itemClickListener);
        nicknameLayout.setOnClickListener(itemClickListener);
        introductionLayout.setOnClickListener(itemClickListener);
        visiIdLayout.setOnClickListener(itemClickListener);
    }

    /**
     * Keeps the given user as the current one and renders it. Each empty text field shows the "not
     * set" string instead.
     */
    void showUserInfo(User userInfo){
        this.userInfo = userInfo;

        // Without a username the icon stays visible and the row stays clickable, so a visi ID can
        // still be chosen.
        if (TextUtils.isEmpty(userInfo.username)) {
            visiIdIcon.setVisibility(View.VISIBLE);
            visiIdText.setText(getResources().getString(R.string.info_edit_not_set));
        } else {
            // A set username locks the row through showVisiId.
            showVisiId();
            visiIdText.setText(userInfo.username);
        }

        nicknameText.setText(TextUtils.isEmpty(userInfo.nickname) ? getResources().getString(R.string.info_edit_not_set) : userInfo.nickname);
        mobileText.setText(TextUtils.isEmpty(userInfo.phoneNumber) ? getResources().getString(R.string.info_edit_not_set) : userInfo.phoneNumber);
        regionText.setText(TextUtils.isEmpty(userInfo.region) ? getResources().getString(R.string.info_edit_not_set) : userInfo.region);
        introductionText.setText(TextUtils.isEmpty(userInfo.introduction) ? getResources().getString(R.string.info_edit_not_set) : userInfo.introduction);

        showGender(userInfo.gender);
        showAvatar(userInfo.avatarThumb);
    }

    /**
     * Starts a cloud sync. PullUserInfoListener then reloads the local copy and shows it again.
     */
    final void pullUserInfo(){
        UserCenter.getInstance().syncWithCloud(new PullUserInfoListener(this));
    }

    /**
     * The progress overlay shown here stays up until GenderRefreshTask or ShowErrorToastCallback
     * hides it.
     */
    private void submitUserInfo(Map<String, String> infoMap){
        progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
        if (UserCenter.getInstance().isTokenExpired()) {
            //get token
            UserCenter.getInstance().refreshToken(new RefreshTokenListener2(this, infoMap));
        } else {
            pushUserInfo(infoMap);
        }
    }

    /**
     * Used for both gender and region maps. GenderUploadListener handles either result by
     * redrawing gender and region.
     */
    void pushUserInfo(Map<String, String> infoMap){
        UserCenter.getInstance().syncLocalDataset(infoMap, new GenderUploadListener(this));
    }

    /**
     * The avatar screen returns the picked image's file path in the "path" extra.
     */
    private void handleAvatarResult(Intent data){
        avatarPath = data.getStringExtra("path");
        Logger.d(TAG, "avatarPath==" + avatarPath);
        // An empty path does nothing: no overlay and no upload.
        if (!TextUtils.isEmpty(avatarPath)) {
            progressView.setShowingWithColor(true, R.color.common_black_transparent_50);
            TaskRunner.post(new UploadAvatarTask(this));
        }
    }

    /**
     * Saves both avatar URLs, under "avatar_origin" and "avatar_thumb", to the profile dataset.
     */
    void uploadAvatarInfo(User avatarInfo){
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("avatar_origin", avatarInfo.avatarOrigin);
        infoMap.put("avatar_thumb", avatarInfo.avatarThumb);
        if (!UserCenter.getInstance().isTokenExpired()) {
            UserCenter.getInstance().syncLocalDataset(infoMap, infoListener);
        } else {
            UserCenter.getInstance().refreshToken(
                    new UploadAvatarTokenListener(this, infoMap));
        }
    }

    /**
     * Turns a displayed value into the map to upload. Example: data equal to the male label with
     * infoName "gender" gives {gender=m}. Text matching no label, or empty text, gives {gender=}.
     * Any infoName other than "gender" or "region" gives an empty map.
     */
    public Map<String, String> buildInfoMap(String data, String infoName){
        Map<String, String> infoMap = new HashMap<>();
        if("gender".equals(infoName)){
            String gender = "";
            if (!TextUtils.isEmpty(data)) {
                // Matching uses the localized labels, so data must be exactly the text the gender
                // dialog returned.
                if (getString(R.string.edit_gender_not_specifed).equals(data) ) {
                    gender = "u";
                }else if (getString(R.string.edit_gender_male).equals(data) ) {
                    gender = "m";
                } else if (getString(R.string.edit_gender_female).equals(data)) {
                    gender = "f";
                }
            }
            infoMap.put("gender", gender);
        }else if("region".equals(infoName)){
            infoMap.put("area", data);
        }

        Logger.d(TAG, "submmit mInfoMap==" + infoMap);
        return infoMap;
    }

    /**
     * Skipped when the fragment has no activity, for example when a callback arrives after the
     * fragment is detached.
     */
    void showAvatar(String avatarUrl) {
        if(getActivity() != null){
            Logger.i(TAG, "avatarPath==" + avatarUrl);
            ImageLoadHelper.loadImage(getActivity(), avatarUrl, avatarView);
        }
    }

    /**
     * Goes through TaskRunner so the overlay is hidden and the toast shown by
     * ShowErrorToastCallback.
     */
    void showErrorToast(int messageResId){
        TaskRunner.post(new ShowErrorToastCallback(this, messageResId));
    }

    /**
     * Maps a gender code to its label, ignoring case: "M" shows the male label, an empty value
     * shows "not set".
     */
    void showGender(String genderType) {
        if (TextUtils.isEmpty(genderType)) {
            genderText.setText(getResources().getString(R.string.info_edit_not_set));
        } else if ("u".equalsIgnoreCase(genderType)) {
            genderText.setText(getResources().getString(R.string.edit_gender_not_specifed));
        } else if ("f".equalsIgnoreCase(genderType)) {
            genderText.setText(getResources().getString(R.string.edit_gender_female));
        } else if ("m".equalsIgnoreCase(genderType)) {
            genderText.setText(getResources().getString(R.string.edit_gender_male));
        }else {
            genderText.setText(genderType);
        }
    }

    /**
     * Hides the edit icon, adds 5 dp of right padding converted to pixels in its place, and makes
     * the row unclickable.
     */
    private void showVisiId(){
        visiIdIcon.setVisibility(View.GONE);
        visiIdText.setPadding(0,0, DensityUtil.dipToPx(getActivity(), 5.0F),0);
        visiIdLayout.setClickable(false);
    }

    /**
     * Started from the host activity with request code 1, unlike the other editors, which start
     * from the fragment.
     */
    final void openAvatarSetting() {
        Intent intent = new Intent(getActivity(), AvatarSettingActivity.class);
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.popup_show_from_bottom, R.anim.popup_hide_from_top);
    }

    /**
     * inputType is "launch_nickname" or "launch_introduction", and content prefills the editor.
     * Results come back under request code 5.
     */
    final void openInputContent(String inputType, String content) {
        Intent intent = new Intent(getActivity(), InputContentActivity.class);
        intent.putExtra("modifyContent", content);
        intent.putExtra("launch_input_activity", inputType);
        startActivityForResult(intent, 5);
    }

    /**
     * Results are ignored unless they are RESULT_OK with data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // These codes must match those used by openAvatarSetting and ProfileItemClickListener.
            if (requestCode == 1) {
                handleAvatarResult(data);
            } else if (requestCode == 2) {
                String gender = data.getStringExtra("gender_content");
                // An empty value ends the method here, so nothing is submitted and super is not
                // reached.
                if(TextUtils.isEmpty(gender)){
                    return;
                }
                submitUserInfo(buildInfoMap(gender, "gender"));
            } else if (requestCode == 3) {
                String region = data.getStringExtra("info_region");
                if(TextUtils.isEmpty(region)){
                    return;
                }
                submitUserInfo(buildInfoMap(region, "region"));
            } else if (requestCode == 4) {
                String infor_visi = data.getStringExtra("info_visi");
                if(TextUtils.isEmpty(infor_visi)){
                    return;
                }
                // The visi ID was already saved by its own screen (SaveVisiIdCallback returns it
                // as "info_visi"), so here it is only displayed and the row locked.
                visiIdText.setText(infor_visi);
                showVisiId();
            } else if (requestCode == 5) {
                // Extras from the text editor are not read. The edited values are reloaded from
                // local storage instead.
                TaskRunner.post(new RefreshProfileTask(this));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
