/*
 * Opens the editor for whichever profile row is clicked and records an analytics event for it. The
 * request codes used here and in the fragment's open methods are: 1 avatar, 2 gender, 3 region, 4
 * visi ID, 5 nickname or introduction. They are what ProfileEditFragment.onActivityResult
 * dispatches on, so both sides must change together.
 */
package com.nordafen.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nordafen.im.me.account.register.CountryCodesActivity;
import com.nordafen.im.me.profile.edit.GenderDialogActivity;
import com.nordafen.im.me.profile.edit.InforVisiIdActivity;

class ProfileItemClickListener implements View.OnClickListener {
    final ProfileEditFragment fragment;

    ProfileItemClickListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.myinfor_avatar_layout:
                fragment.openAvatarSetting();
                UIAnalyticsProfile.collectEditProfilePhoto(fragment.getActivity());
                break;
            case R.id.myinfor_nickname_layout:
                // userInfo is null until the profile has loaded. The click is then ignored, with
                // no analytics event.
                if (fragment.userInfo == null) {
                    break;
                }
                String nickname = fragment.userInfo.nickname;
                fragment.openInputContent("launch_nickname", nickname);
                UIAnalyticsProfile.collectEditNickname(fragment.getActivity());
                break;
            case R.id.myinfor_visiid_layout:
                // Only a user without a username can pick a visi ID. Otherwise nothing opens, but
                // the analytics event is still recorded. showVisiId also makes this row
                // unclickable.
                if(fragment.userInfo != null && TextUtils.isEmpty(fragment.userInfo.username) ){
                    Intent intent = new Intent(fragment.getActivity(), InforVisiIdActivity.class);
                    fragment.startActivityForResult(intent, 4);
                }

                UIAnalyticsProfile.collectEditSeeyaId(fragment.getActivity());
                break;
            case R.id.myinfor_gender_layout:
                Intent genderIntent = new Intent(fragment.getActivity(), GenderDialogActivity.class);
                fragment.startActivityForResult(genderIntent, 2);
                // The transition is applied on the host activity right after the gender dialog is
                // started.
                fragment.getActivity().overridePendingTransition(R.anim.popup_show_from_bottom, R.anim.popup_hide_from_top);
                UIAnalyticsProfile.collectEditGender(fragment.getActivity());
                break;
            case R.id.myinfor_region_layout:
                Intent regionIntent = new Intent(fragment.getActivity(), CountryCodesActivity.class);
                // The country-code screen is reused with the isRegion flag set. The fragment reads
                // its answer from the "info_region" extra.
                regionIntent.putExtra("isRegion", true);
                fragment.startActivityForResult(regionIntent, 3);
                UIAnalyticsProfile.collectEditRegion(fragment.getActivity());
                break;
            case R.id.myinfor_introduction_layout:
                if (fragment.userInfo == null) {
                    break;
                }
                // The current introduction, possibly null or empty, prefills the editor.
                String introduction = fragment.userInfo.introduction;
                fragment.openInputContent("launch_introduction", introduction);
                UIAnalyticsProfile.collectEditSignature(fragment.getActivity());
                break;
            default:
                break;
        }
    }
}
