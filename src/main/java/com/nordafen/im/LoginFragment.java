/*
 * Login screen that signs in either by phone number or by an id, chosen by loginMode. On view
 * creation it sets up the footer links and the Facebook button, restores the last account from
 * AccountPreferences and shows the matching input. On each resume it binds a LoginResultHandler
 * and makes the next button the Cognito sign-in trigger, which reads the public account and
 * password getters. Results come back through LoginFragmentListener and onLoginResult; sign-up and
 * Facebook login run as child activities whose success closes this screen.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nordafen.im.me.account.ExternalLoginActivity;
import com.nordafen.im.me.account.password.ForgotPasswordActivity;
import com.nordafen.im.me.account.register.RegisterActivity;
import com.nordafen.im.me.account.widget.CommonEditView;

public class LoginFragment extends BasePhoneFragment
{
    private CommonEditView seeyaIdView;
    private CommonEditView passwordView;
    private Button nextButton;
    private TextView bottomView;
    private TextView leftView;
    private TextView rightView;
    /**
     * Set when the "where" argument is true; it makes the sign-up link close this screen and makes
     * a successful login return RESULT_OK.
     */
    boolean finishOnSuccess;
    // 0: phone login, 1: id login
    private int loginMode;
    private LoginResultHandler.LoginResultListener loginCallback;
    private View.OnClickListener clickListener;
    
    public LoginFragment() {
        // Starts in the mode used for the last login.
        this.loginMode = AccountPreferences.getLastLoginMode();
        this.loginCallback = new LoginFragmentListener(this);
        this.clickListener = new LoginClickListener(this);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.profile_register_fragment, viewGroup, false);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The shared layout has a title that this screen hides.
        view.findViewById(R.id.title).setVisibility(View.GONE);
        this.seeyaIdView = (CommonEditView)view.findViewById(R.id.seeyaIdView);
        this.seeyaIdView.setEditType(CommonEditView.EditType.EDIT_COMMON);
        this.passwordView = (CommonEditView)view.findViewById(R.id.passwordView);
        this.passwordView.setEditType(CommonEditView.EditType.EDIT_PASSWORD);
        this.nextButton = (Button)view.findViewById(R.id.next);
        this.nextButton.setText(this.getResources().getString(R.string.login_in));
        this.leftView = (TextView)view.findViewById(R.id.left);
        this.leftView.setOnClickListener(this.clickListener);
        this.leftView.setVisibility(View.VISIBLE);
        this.rightView = (TextView)view.findViewById(R.id.right);
        // Html.fromHtml with <u> underlines the link text.
        this.rightView.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.login_signup) + "</u>"));
        this.rightView.setOnClickListener(this.clickListener);
        this.rightView.setVisibility(View.VISIBLE);
        final View facebookView = view.findViewById(R.id.button);
        facebookView.setOnClickListener(this.clickListener);
        facebookView.setVisibility(View.VISIBLE);
        (this.bottomView = (TextView)view.findViewById(R.id.bottom_view)).setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.login_change_mode) + "</u>"));
        this.bottomView.setOnClickListener(this.clickListener);
        if (this.getArguments() != null && this.getArguments().getBoolean("where", false)) {
            this.finishOnSuccess = true;
        }
        final String lastUserName = AccountPreferences.getLastUserName();
        if (TextUtils.isEmpty(lastUserName)) {
            // With no stored name, only the fields for the current mode are shown.
            this.setPhoneMode(this.loginMode == 1);
        }
        else {
            if (this.loginMode == 0) {
                // Stored as "<country><+code>,<phone>"
                if (!lastUserName.contains(",") || !lastUserName.contains("+")) {
                    // A phone entry without both separators is not restored, and setPhoneMode is
                    // skipped as well, so the views keep their layout visibility.
                    return;
                }
                // For "Country+12,3456" the phone field gets "3456", the code view shows
                // "Country+12", and the item gets country "Country" and code "+12", with the plus
                // kept.
                final String[] split = lastUserName.split(",");
                if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                    this.phoneView.setContent(split[1]);
                }
                this.countryCodeView.setText(split[0]);
                // These lines write into the item the base class set as the default rather than
                // replacing it.
                this.countryCodeItem.country = split[0].substring(0, split[0].indexOf("+"));
                this.countryCodeItem.code = split[0].substring(split[0].indexOf("+"));
            }
            else if (AccountPreferences.getLastLoginMode() == 1) {
                this.seeyaIdView.setContent(lastUserName);
            }
            this.setPhoneMode(this.loginMode == 1);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the result handler and the next-button binding are set again
        // each time the screen returns.
        this.initAuthListener();
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 13 is the sign-up request from openSignup and 14 the Facebook sign-in from
        // openFacebookLogin; a successful one also closes the login screen.
        if (resultCode == -1 && (requestCode == 13 || requestCode == 14) && this.getActivity() != null) {
            this.getActivity().finish();
        }
    }
    
    @Override
    public CountryCodeItem getCountryCodeItem() {
        // Id login has no country, so it gets an empty item instead of the phone selection.
        return (this.loginMode == 1) ? new CountryCodeItem() : super.getCountryCodeItem();
    }
    
    public SignInView.SignInMode getSignInType() {
        return (this.loginMode == 0) ? SignInView.SignInMode.SIGNIN : SignInView.SignInMode.SIGNIN_VISI_ID;
    }
    
    public String getAccount() {
        // The account comes from whichever field the current mode shows.
        return (this.loginMode == 1) ? this.seeyaIdView.getContent() : this.phoneView.getContent();
    }
    
    public String getPassword() {
        return this.passwordView.getContent();
    }
    
    public void onLoginResult(final boolean loading, final StatusMessage statusMessage) {
        // The first argument becomes the progress view's showing state; a null message changes no
        // tips.
        this.progressView.setShowing(loading);
        this.showErrorTip(statusMessage);
    }
    
    public void clearInputs() {
        // Only focus and the keyboard are reset; the typed text stays.
        this.phoneView.clearFocus();
        this.seeyaIdView.clearFocus();
        this.passwordView.clearFocus();
        this.passwordView.hideKeyboard();
    }
    
    private void showErrorTip(final StatusMessage statusMessage) {
        // A message that is not a string resource id (an unknown error) was already toasted.
        if (statusMessage == null || !(statusMessage.message instanceof Integer)) {
            return;
        }
        // Id 0 targets the account field chosen by mode, id 1 the password field, and any other id
        // is shown as a toast.
        switch (statusMessage.id) {
            case 0: {
                if (this.loginMode == 1) {
                    this.seeyaIdView.setTip(this.getResources().getString((int)statusMessage.message));
                    break;
                }
                this.phoneView.setTip(this.getResources().getString((int)statusMessage.message));
                break;
            }
            case 1: {
                this.passwordView.setTip(this.getResources().getString((int)statusMessage.message));
                break;
            }
            default: {
                Toast.makeText(this.getContext(), this.getResources().getString((int)statusMessage.message), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
    
    final void switchLoginMode() {
        // Toggles between 0 and 1; setPhoneMode also clears the password and every tip, so
        // switching never keeps old errors.
        this.loginMode = ((this.loginMode == 1) ? 0 : 1);
        this.setPhoneMode(this.loginMode == 1);
        UIAnalyticsDiscover.collectOnclick(this.getActivity(), "UF_LoginClickSwitch");
    }
    
    /**
     * True shows the id field and hides the phone field.
     */
    private void setPhoneMode(final boolean idMode) {
        this.phoneView.setVisibility(idMode ? View.GONE : View.VISIBLE);
        this.seeyaIdView.setVisibility(idMode ? View.VISIBLE : View.GONE);
        this.passwordView.setContent("");
        this.passwordView.setTip("");
        this.phoneView.setTip("");
        this.seeyaIdView.setTip("");
    }
    
    private void initAuthListener() {
        final CredentialsHolder holder = CredentialsHolder.getInstance();
        holder.setResultHandler(this.getActivity(), new LoginResultHandler(this.getActivity().getApplicationContext(), false, this.loginCallback));
        // Makes the next button start sign-in with CognitoSignInProvider.
        holder.initializeSignInButton((Class)CognitoSignInProvider.class, (View)this.nextButton);
    }
    
    final void openForgotPassword() {
        final Intent intent = new Intent(this.getActivity(), (Class)ForgotPasswordActivity.class);
        // Started without a request code, so its outcome never reaches onActivityResult here.
        this.getActivity().startActivity(intent);
        UIAnalyticsDiscover.collectOnclick(this.getActivity(), "UF_LoginClickForgot");
    }
    
    final void openFacebookLogin() {
        // onActivityResult checks request code 14 to close this screen after a successful external
        // login.
        this.startActivityForResult(new Intent(this.getActivity(), (Class)ExternalLoginActivity.class), 14);
    }
    
    final void openSignup() {
        // When this screen was opened with finishOnSuccess, the sign-up link just closes it
        // instead of opening registration.
        if (this.finishOnSuccess) {
            this.getActivity().finish();
        }
        else {
            final Intent intent = new Intent(this.getActivity(), (Class)RegisterActivity.class);
            intent.putExtra("where", 1);
            // Request code 13 lets onActivityResult close this screen after a successful sign-up.
            this.startActivityForResult(intent, 13);
        }
        UIAnalyticsDiscover.collectOnclick(this.getActivity(), "UF_LoginClickSignup");
    }
}
