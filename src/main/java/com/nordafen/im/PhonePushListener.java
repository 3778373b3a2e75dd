/*
 * Only logs the result of pushing the phone number, with the sent map in the message. Neither
 * outcome touches the UI or retries.
 */
package com.nordafen.im;

import java.util.Map;

class PhonePushListener implements UserCenter.SyncListener
{
    final MyProfileFragment fragment;
    final Map params;

    PhonePushListener(final MyProfileFragment fragment, final Map params)
    {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onSuccess() {
        AppLog.i("MyProfileFragment", "push phone numb success :" + this.params);
    }

    @Override
    public void onFailure() {
        AppLog.i("MyProfileFragment", "push phone numb failure :" + this.params);
    }
}
