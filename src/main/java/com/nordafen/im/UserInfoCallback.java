/*
 * Task that loadUserInfo queues to fill the settings screen's user id, user key, sign-in state and
 * key hash from UserCenter and the fragment.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.TextView;

class UserInfoCallback extends TaskRunner.CallbackTask {


    /**
     * The root view captured in onViewCreated; lookups go through it rather than through
     * fragment.getView.
     */
    final View rootView;
    final ProductSettingsFragment fragment;

    @Override
    public void callback(Exception exception) {
        TextView textview = (TextView) rootView.findViewById(R.id.user_id);
        textview.setText(UserCenter.getInstance().getUserId());
        TextView textview1 = (TextView) rootView.findViewById(R.id.identity_id);
        textview1.setText(UserCenter.getInstance().getUserKey());
        TextView textview2 = (TextView) rootView.findViewById(R.id.login_status);
        textview2.setText((new StringBuilder()).append("isSignIn: ").append(UserCenter.getInstance().hasCredentials()).toString());
        TextView textview3 = (TextView) rootView.findViewById(R.id.key_hash);
        // getKeyHash returns "" on failure, and the label then reads only "Key Hash: ".
        textview3.setText((new StringBuilder()).append("Key Hash: ").append(fragment.getKeyHash()).toString());
    }

    UserInfoCallback(ProductSettingsFragment productsettingsfragment, View view) {
        super();
        fragment = productsettingsfragment;
        rootView = view;
    }
}
