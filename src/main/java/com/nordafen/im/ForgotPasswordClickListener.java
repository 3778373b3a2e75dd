/*
 * Handles the two buttons of the forgot-password screen. Resend acts only when its text equals the
 * idle resend label. Next either submits the phone number or, once code mode has hidden the phone
 * field, submits the new password.
 */
package com.nordafen.im;

import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener
{
    final ForgotPasswordFragment fragment;
    
    ForgotPasswordClickListener(final ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.reqcode: {
                // A running countdown shows other text, so a tap during it sends no request.
                if (this.fragment.resendButton.getText().toString().trim().equalsIgnoreCase(this.fragment.getResources().getString(R.string.signup_code_resend))) {
                    this.fragment.resendButton.start();
                    // Reuses the phoneNumber captured by the earlier checkPhoneEmpty call from the
                    // next button.
                    CognitoSignInProvider.getInstance().forgotPassword(this.fragment.getFullPhoneNumber(), this.fragment.forgotPasswordHandler);
                    break;
                }
                break;
            }
            case R.id.next: {
                // A visible phone field means the phone step; otherwise setCodeMode has switched
                // to the code-and-password step.
                if (this.fragment.phoneView != null && this.fragment.phoneView.getVisibility() == View.VISIBLE) {
                    UIAnalyticsDiscover.collectOnclick(this.fragment.getActivity(), "UF_ForgotSubmitPhone");
                    if (this.fragment.checkPhoneEmpty()) {
                        this.fragment.setLoading(true);
                        CognitoSignInProvider.getInstance().forgotPassword(this.fragment.getFullPhoneNumber(), this.fragment.forgotPasswordHandler);
                        break;
                    }
                    break;
                }
                else {
                    this.fragment.submitNewPassword();
                    break;
                }
            }
        }
    }
}
