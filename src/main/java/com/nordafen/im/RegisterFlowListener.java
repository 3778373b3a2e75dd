/*
 * Receives the outcome of the sign-up flow for RegisterFragment, and each outcome hides progress
 * first.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nordafen.im.me.account.register.RegisterProfileActivity;

class RegisterFlowListener implements LoginResultHandler.LoginResultListener {

    final RegisterFragment fragment;

    RegisterFlowListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onLoginSuccess(String userId) {
        fragment.showResult(false, null);
        if (fragment.getActivity() != null) {
            // An empty user id opens RegisterProfileActivity before this activity finishes.
            // registered is set in either case, so isRegistered then reports true.
            if (TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(fragment.getActivity(), RegisterProfileActivity.class);
                fragment.startActivity(intent);
            }
            fragment.registered = true;
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void onCancel() {
        // Cancel and failure end the same way: finishIfLoggedIn closes the screen and opens login
        // only when no user name was saved.
        fragment.showResult(false, null);
        fragment.finishIfLoggedIn();
    }

    @Override
    public void onLoginFailed() {
        fragment.showResult(false, null);
        fragment.finishIfLoggedIn();
    }
}
