/*
 * Hosts a LoginFragment and acts as the SignInView, whose account, password, country code and mode
 * getters all read from that fragment. The "where" extra decides whether the back icon shows and
 * is passed to the fragment as a flag. Login results and resets are handed to TaskRunner as
 * callback tasks built with this activity. The back key is ignored while the fragment is loading.
 */
package com.nordafen.im.me.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.CountryCodeItem;
import com.nordafen.im.FlashActivity;
import com.nordafen.im.LoginFailureCallback;
import com.nordafen.im.LoginFragment;
import com.nordafen.im.LoginSuccessCallback;
import com.nordafen.im.R;
import com.nordafen.im.SignInView;
import com.nordafen.im.StatusMessage;
import com.nordafen.im.TaskRunner;

public class LoginActivity extends FlashActivity implements SignInView {

    private LoginFragment loginFragment;

    // Accessor used by the login result callback classes.
    public static LoginFragment getLoginFragment(LoginActivity activity) {
        return activity.loginFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        setTitleText(R.string.login_in);
        // Defaults to -1 when the extra is missing; only 1 shows the back icon and sets the
        // fragment flag to true, so 0 or a missing value hides the icon.
        int source = getIntent().getIntExtra("where", -1);
        View backIcon = findViewById(R.id.return_view);
        backIcon.setVisibility(source == 1 ? View.VISIBLE : View.GONE);
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // After recreation the fragment manager has restored the fragment, so it is reused instead
        // of adding a second copy.
        if (loginFragment != null) {
            return;
        }
        loginFragment = new LoginFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("where", source == 1);
        loginFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, loginFragment).commit();
    }

    @Override
    public String getAccountId() {
        return loginFragment.getAccount();
    }

    @Override
    public CountryCodeItem getCountryCode() {
        return loginFragment.getCountryCodeItem();
    }

    @Override
    public String getPassword() {
        return loginFragment.getPassword();
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    public SignInMode getMode() {
        return loginFragment.getSignInType();
    }

    @Override
    public void setLoginResult(boolean isSuccess, StatusMessage msg) {
        // The work runs through TaskRunner rather than inline; the callback can reach the fragment
        // through getLoginFragment.
        TaskRunner.execute(new LoginSuccessCallback(this, isSuccess, msg));
    }

    @Override
    public void showVerification(boolean isShow, boolean isSuccess, Bundle bundle, StatusMessage msg, CodeSubmitListener listener) {

    }

    @Override
    public void reset() {
        TaskRunner.execute(new LoginFailureCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginFragment != null) {
            // Every result is passed on to the fragment, whatever its request code.
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && loginFragment != null) {
            // Returning true consumes the back press, so the user cannot leave while a request is
            // in progress.
            if (loginFragment.isLoading()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
