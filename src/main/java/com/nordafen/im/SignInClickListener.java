package com.nordafen.im;

import android.view.View;

/**
 * Starts the flow that matches the bound view's mode on each click. It resets the view first, then
 * calls startLogin for either sign-in mode or startSignUp for SIGNUP. FACEBOOK mode does nothing.
 * provider.signInView must already be bound by createClickListener.
 */
class SignInClickListener implements View.OnClickListener {
        SignInClickListener(CognitoSignInProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onClick(View view) {
            provider.signInView.reset();
            SignInView.SignInMode mode = provider.signInView.getMode();
            if (mode.equals(SignInView.SignInMode.SIGNIN) ||
                    mode.equals(SignInView.SignInMode.SIGNIN_VISI_ID)) {
                provider.startLogin(provider.signInView);
            } else if (mode.equals(SignInView.SignInMode.SIGNUP)) {
                provider.startSignUp(provider.signInView);
            }
        }

        final CognitoSignInProvider provider;
    }
