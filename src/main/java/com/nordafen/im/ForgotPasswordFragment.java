/*
 * Two-step forgot-password screen built on BasePhoneFragment. In the phone step
 * ForgotPasswordClickListener sends the number with forgotPasswordHandler, and setCodeMode then
 * swaps the phone field for the code and new-password fields. In the code step submitNewPassword
 * checks both fields and hands them to the stored Cognito continuation. The handler, continuation
 * and resend button are package-visible so the listener and callback classes can drive the screen.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.nordafen.im.me.account.widget.CommonEditView;
import com.nordafen.im.me.account.widget.TimeButton;

public class ForgotPasswordFragment extends BasePhoneFragment
{
    CommonEditView codeView;
    CommonEditView passwordView;
    private TextView nextView;
    TimeButton resendButton;
    private View.OnClickListener clickListener;
    ForgotPasswordHandler forgotPasswordHandler;
    /**
     * submitNewPassword reads this field, but nothing in this class assigns it, so it must be set
     * before the code step is submitted.
     */
    ForgotPasswordContinuation continuation;
    
    public ForgotPasswordFragment() {
        this.clickListener = new ForgotPasswordClickListener(this);
        this.forgotPasswordHandler = new ForgotPasswordCallback(this);
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.profile_me_forgot_password_fragment, viewGroup, false);
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The base class's onViewCreated has already run its own private initViews for the phone
        // views; this call runs this class's private initViews, which does not override it.
        this.initViews(view);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the resend countdown so it does not keep running after the fragment is gone.
        this.resendButton.stop();
    }
    
    void setCodeMode(final boolean codeMode) {
        this.phoneView.setVisibility(codeMode ? View.GONE : View.VISIBLE);
        this.codeView.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        this.passwordView.setVisibility(codeMode ? View.VISIBLE : View.GONE);
    }
    
    final void setLoading(final boolean loading) {
        this.progressView.setShowing(loading);
        // Each change of the loading state also hides the keyboard on all three input fields.
        this.hideKeyboards();
    }
    
    private void hideKeyboards() {
        this.phoneView.hideKeyboard();
        this.passwordView.hideKeyboard();
        this.codeView.hideKeyboard();
    }
    
    private void initViews(final View view) {
        this.codeView = (CommonEditView)view.findViewById(R.id.codeView);
        this.codeView.setEditType(CommonEditView.EditType.EDIT_CODE);
        this.passwordView = (CommonEditView)view.findViewById(R.id.passwordView);
        this.passwordView.setEditType(CommonEditView.EditType.EDIT_PASSWORD);
        this.passwordView.setHint(this.getResources().getString(R.string.forgot_new_password_hint));
        (this.resendButton = (TimeButton)this.codeView.findViewById(R.id.reqcode)).setUnitSuffix("s").setIdleText(this.getResources().getString(R.string.signup_code_resend));
        this.resendButton.setOnClickListener(this.clickListener);
        (this.nextView = (TextView)view.findViewById(R.id.next)).setOnClickListener(this.clickListener);
    }
    
    final void submitNewPassword() {
        UIAnalyticsDiscover.collectOnclick(this.getActivity(), "UF_ForgotSubmitNewPassword");
        // The code is checked first, and && stops at the first failure, so only one tip shows; the
        // password must also pass checkMinLength.
        if (this.codeView.checkNotEmpty(this.getResources().getString(R.string.sigup_vetify_code_incorrect)) && this.passwordView.checkMinLength(this.getResources().getString(R.string.login_password_empty))) {
            this.setLoading(true);
            this.continuation.setPassword(this.passwordView.getContent());
            this.continuation.setVerificationCode(this.codeView.getContent());
            this.continuation.continueTask();
        }
    }
    
    final String getFullPhoneNumber() {
        final String code = this.countryCodeItem.code;
        // Adds a plus only when it is missing: code "46" with number "701" gives "+46701", and
        // code "+46" gives the same result.
        return (code.startsWith("+") ? code : ("+" + code)) + this.phoneNumber;
    }
}
