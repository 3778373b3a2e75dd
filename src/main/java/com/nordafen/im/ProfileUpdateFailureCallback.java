/*
 * Runs when the avatar upload fails. It shows a toast, hides the first-login progress view and
 * sends UF_SignupSubmitProfile with only avatar=failed, because the profile push is never reached
 * on this path.
 */
package com.nordafen.im;

import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;

class ProfileUpdateFailureCallback extends TaskRunner.CallbackTask
{
    final AvatarUploadCallback2 callback;

    ProfileUpdateFailureCallback(final AvatarUploadCallback2 callback)
    {
        this.callback = callback;
    }

    @Override
    public void callback(Exception anyException) {
        Toast.makeText(this.callback.task.fragment.getActivity(), "set user info failed", Toast.LENGTH_SHORT).show();

        FirstLoginProfileFragment.showProgressFor(this.callback.task.fragment, false);

        HashMap<String, String> eventMap = new LinkedHashMap();
        eventMap.put("avatar", "failed");
        UIAnalyticsDiscover.collectOnclick(this.callback.task.fragment.getActivity(), "UF_SignupSubmitProfile", eventMap);
    }
}
