/*
 * Handles the result of pushing the first-login profile to the cloud. Both outcomes record a sync
 * event, hide the progress view and send one UF_SignupSubmitProfile event. Its map records whether
 * a user was given and whether the push worked. Success then opens LoginGuideActivity and finishes
 * the current activity; failure shows a toast.
 */
package com.nordafen.im;

import android.content.Intent;
import android.widget.Toast;

import com.nordafen.im.me.account.login.LoginGuideActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

class ProfileSubmitListener implements UserCenter.SyncListener
{
    final FirstLoginProfileFragment fragment;
    final User info;
    /**
     * A LinkedHashMap keeps insertion order, so avatar comes before nicknameAndAvatar in the event
     * parameters.
     */
    HashMap<String, String> eventParams;

    ProfileSubmitListener(final FirstLoginProfileFragment fragment,
                          final User info)
    {
        this.fragment = fragment;
        this.info = info;

        this.eventParams = new LinkedHashMap<String, String>();
    }

    @Override
    public void onSuccess() {
        UIAnalyticsProfile.collectCogSyncPushUserinfos(fragment.getActivity(), "push_userinfos_success");

        FirstLoginProfileFragment.showProgressFor(fragment, false);

        // Example: a non-null info with a successful push gives {avatar=success,
        // nicknameAndAvatar=success}. A null info with a failed push gives {avatar=failed,
        // nicknameAndAvatar=failed}.
        this.eventParams.put("avatar", (this.info != null) ? "success" : "failed");
        this.eventParams.put("nicknameAndAvatar", "success");

        final Intent intent = new Intent(fragment.getActivity(), LoginGuideActivity.class);
        // The guide screen is started before this activity finishes, and the analytics event is
        // sent last using the same activity.
        fragment.getActivity().startActivity(intent);

        fragment.getActivity().finish();

        UIAnalyticsDiscover.collectOnclick(fragment.getActivity(), "UF_SignupSubmitProfile", this.eventParams);
    }

    @Override
    public void onFailure() {
        UIAnalyticsProfile.collectCogSyncPushUserinfos(fragment.getActivity(), "push_userinfos_failed");

        Toast.makeText(fragment.getActivity(), "set user info failed", Toast.LENGTH_SHORT).show();

        FirstLoginProfileFragment.showProgressFor(fragment, false);

        this.eventParams.put("avatar", (this.info != null) ? "success" : "failed");
        this.eventParams.put("nicknameAndAvatar", "failed");

        UIAnalyticsDiscover.collectOnclick(fragment.getActivity(), "UF_SignupSubmitProfile", this.eventParams);
    }
}
