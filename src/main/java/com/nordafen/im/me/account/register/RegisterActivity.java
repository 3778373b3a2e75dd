/*
 * Runs phone sign-up in two steps in one container: a RegisterFragment, then a ConfirmCodeFragment
 * for the code, switched by showVerification. The SignInView getters read the phone, country code
 * and password from the register fragment, and the mode is always SIGNUP. Results and resets go to
 * TaskRunner as callback tasks. finish is overridden so that leaving from the code step returns to
 * the register step unless registration has completed. The back key is ignored while either
 * fragment is loading.
 */
package com.nordafen.im.me.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.ConfirmCodeFragment;
import com.nordafen.im.CountryCodeItem;
import com.nordafen.im.FlashActivity;
import android.support.v4.app.FragmentTransaction;
import com.nordafen.im.R;
import com.nordafen.im.RegisterFragment;
import com.nordafen.im.RegisterResultCallback;
import com.nordafen.im.RegisterStepCallback;
import com.nordafen.im.SignInView;
import com.nordafen.im.StatusMessage;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.UIAnalyticsDiscover;

public class RegisterActivity extends FlashActivity implements SignInView {

    private RegisterFragment registerFragment;
    private ConfirmCodeFragment confirmFragment;

    // Accessor used by the register callback classes.
    public static RegisterFragment getRegisterFragment(RegisterActivity activity) {
        return activity.registerFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        setTitleText(R.string.login_signup);
        int source = getIntent().getIntExtra("where", -1);
        View backIcon = findViewById(R.id.return_view);
        backIcon.setVisibility(source == 1 ? View.VISIBLE : View.GONE);
        registerFragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        // True unless source is 1; for example, a missing extra (-1) hides the back icon and
        // passes true.
        arguments.putBoolean("isShowLogin", source != 1);
        registerFragment.setArguments(arguments);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content_fragment, registerFragment);
        transaction.commit();
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    public void finish() {
        if ((registerFragment != null) && registerFragment.isRegistered()) {
            super.finish();
        } else if ((confirmFragment != null) && confirmFragment.isAdded()) {
            showVerification(false, false, null, null, null);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This goes through the overridden finish, so with the code step showing and no
        // registration it only returns to the register step. The result is still passed on to the
        // fragment afterwards.
        if ((resultCode == RESULT_OK) && (requestCode == 18)) {
            finish();
        }
        if (registerFragment != null) {
            registerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getAccountId() {
        return registerFragment.getPhone();
    }

    @Override
    public CountryCodeItem getCountryCode() {
        return registerFragment.getCountryCodeItem();
    }

    @Override
    public String getPassword() {
        return registerFragment.getPassword();
    }

    @Override
    public SignInMode getMode() {
        return SignInMode.SIGNUP;
    }

    @Override
    public void setLoginResult(boolean isSuccess, StatusMessage msg) {
        TaskRunner.execute(new RegisterResultCallback(this, isSuccess, msg));
    }

    @Override
    public void showVerification(boolean isShow, boolean isSuccess, Bundle bundle, StatusMessage msg, CodeSubmitListener listener) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isShow) {
            // The first show creates the confirm fragment and puts it over the hidden register
            // fragment; later calls with isShow only pass the result to the existing fragment.
            if (confirmFragment == null) {
                confirmFragment = new ConfirmCodeFragment();
                setTitleText(R.string.login_signup);
                // Arguments and the submit callback are set only when a bundle is given, so a null
                // bundle leaves the fragment with neither.
                if (bundle != null) {
                    confirmFragment.setArguments(bundle);
                    confirmFragment.setCallback(listener);
                }
                transaction.hide(registerFragment).add(R.id.content_fragment, confirmFragment).commit();
                // Records an analytics click each time the code step is opened.
                UIAnalyticsDiscover.collectOnclick(this, "UF_SignupSubmitPhone");
            } else {
                confirmFragment.showResult(isSuccess, msg);
            }
        } else {
            setTitleText(R.string.login_signup);
            if ((confirmFragment != null) && confirmFragment.isAdded()) {
                transaction.remove(confirmFragment).show(registerFragment).commit();
                // Cleared so the next show builds a fresh confirm fragment.
                confirmFragment = null;
            }
        }
    }

    @Override
    public void reset() {
        TaskRunner.execute(new RegisterStepCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back press while either step has a request in progress.
            if (((registerFragment != null) && registerFragment.isLoading())
                    || ((confirmFragment != null) && confirmFragment.isLoading())) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
