/*
 * Sends taps on the profile screen to actions by view id. Add friend and create group first go
 * through ensureLoggedIn, which may open login or registration instead. The remaining rows open
 * their screen directly. Most branches record an analytics event after starting their screen.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.about.AboutActivity;
import com.nordafen.im.friends.AddMainActivity;
import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.invite.InviteActivity;
import com.nordafen.im.settings.SettingsActivity;

class ProfileMenuClickListener2 implements View.OnClickListener
{
    final MyProfileFragment fragment;
    /**
     * Reused across taps. Each branch that opens a screen overwrites it, so it holds the last
     * intent built.
     */
    Intent intent;

    ProfileMenuClickListener2(final MyProfileFragment fragment)
    {
        this.fragment = fragment;

        intent = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_info_layout:
                fragment.openEditProfile();
                break;

            case R.id.left_button:
                // Finishes the hosting activity, not only this fragment.
                fragment.getActivity().finish();
                break;

            case R.id.profile_add_friend_layout:
                // ensureLoggedIn returns false after it starts login or registration, so the
                // add-friend screen and its event are skipped.
                if (fragment.ensureLoggedIn()) {
                    intent = new Intent(fragment.getActivity(), AddMainActivity.class);
                    this.fragment.startActivity(intent);

                    UIAnalyticsProfile.collectAddFriend(fragment.getActivity());
                }

                break;

            case R.id.profile_favorite_layout:
                break;

            case R.id.profile_creat_group_layout:
                if (fragment.ensureLoggedIn()) {
                    intent = new Intent(fragment.getActivity(), AddMemberActivity.class);
                    this.fragment.startActivity(intent);

                    UIAnalyticsProfile.collectCreateGroup(fragment.getActivity());
                }
                break;

            // Rating and feedback run without a login check.
            case R.id.profile_rate_us_layout:
                RateCardPopup.show(fragment.getContext(), "");
                UIAnalyticsProfile.collectRateUs(fragment.getActivity());
                break;

            case R.id.profile_feedback_layout:
                EmailIntentHelper.sendFeedbackEmail(fragment.getActivity(), "feedback@mail.example", null);
                UIAnalyticsProfile.collectFeedback(fragment.getActivity());
                break;

            // Sharing works without login. The nickname extra is added only when getUserInfo
            // returns a user, so InviteActivity can receive the intent without it.
            case R.id.profile_share_to_friend_layout:
                intent = new Intent(fragment.getActivity(), InviteActivity.class);

                final User info = UserCenter.getInstance().getUserInfo();
                if (null != info)
                    intent.putExtra("info_nickname", info.nickname);

                this.fragment.startActivity(intent);

                UIAnalyticsProfile.collectShareToFriend(fragment.getActivity());
                break;

            case R.id.profile_settings_layout:
                intent = new Intent(fragment.getActivity(), SettingsActivity.class);
                // Started through the activity rather than the fragment, unlike the other screens
                // here.
                fragment.getActivity().startActivity(intent);

                UIAnalyticsProfile.collectSettings(fragment.getActivity());
                break;

            case R.id.profile_about_us_layout:
                intent = new Intent(fragment.getActivity(), AboutActivity.class);
                this.fragment.startActivity(intent);

                UIAnalyticsProfile.collectAbout(fragment.getActivity());
                break;
        }
    }

}
