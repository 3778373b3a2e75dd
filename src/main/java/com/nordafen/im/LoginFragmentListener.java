/*
 * Receives login outcomes for LoginFragment and does nothing once the fragment has no activity.
 * Success shows a toast and closes the activity, setting RESULT_OK only when finishOnSuccess is
 * set. Cancel shows a failure toast while failure stays silent, and both hide the progress through
 * onLoginResult with no message, so no field tip changes.
 */
package com.nordafen.im;

class LoginFragmentListener implements LoginResultHandler.LoginResultListener
{
    final LoginFragment loginFragment;
    
    LoginFragmentListener(final LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    
    @Override
    public void onLoginSuccess(final String result) {
        if (this.loginFragment.getActivity() != null) {
            this.loginFragment.showToast("login success.");
            if (this.loginFragment.finishOnSuccess) {
                this.loginFragment.getActivity().setResult(-1);
            }
            this.loginFragment.getActivity().finish();
        }
    }
    
    @Override
    public void onCancel() {
        if (this.loginFragment.getActivity() != null) {
            this.loginFragment.showToast("login failed");
            this.loginFragment.onLoginResult(false, null);
        }
    }
    
    @Override
    public void onLoginFailed() {
        if (this.loginFragment.getActivity() != null) {
            this.loginFragment.onLoginResult(false, null);
        }
    }
}
