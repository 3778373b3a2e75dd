/*
 * Drives the password-reset screen from the identity provider's forgot-password handler. Each
 * callback first checks that the fragment still has an activity, then clears its loading state.
 * getResetCode stores the continuation and switches the fragment to code entry, onSuccess shows a
 * toast and finishes with RESULT_OK, and onFailure turns the exception into a field tip or a
 * toast.
 */
package com.nordafen.im;

import android.app.Activity;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;

class ForgotPasswordCallback implements ForgotPasswordHandler {
    final ForgotPasswordFragment fragment;

    ForgotPasswordCallback(ForgotPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (fragment.getActivity() != null) {
            fragment.setLoading(false);

            Toast.makeText(fragment.getContext(),"set newPassword success",Toast.LENGTH_LONG).show();
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }

    @Override
    public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
        if (fragment.getActivity() != null) {
            // Kept on the fragment so the reset can be continued once the code and new password
            // are entered.
            fragment.continuation = forgotPasswordContinuation;
            fragment.setLoading(false);

            fragment.setCodeMode(true);
            fragment.codeView.hideKeyboard();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (fragment.getActivity() != null) {
            fragment.setLoading(false);

            // Errors are classified in sign-in mode. An integer message is a string resource id,
            // and the id picks the target: 0 the phone field, 1 the password field, 2 both phone
            // and code fields, 3 a toast, and any other id nothing.
            StatusMessage error = LoginErrorUtils.createLoginError(e, SignInView.SignInMode.SIGNIN);
            if (error != null && error.message instanceof Integer) {
                switch (error.id) {
                    case 0:
                        fragment.phoneView.setTip(fragment.getResources().getString((int) error.message));
                        break;
                    case 1:
                        fragment.passwordView.setTip(fragment.getResources().getString((int) error.message));
                        break;
                    case 2:
                        fragment.phoneView.setTip(fragment.getResources().getString((int) error.message));
                        fragment.codeView.setTip(fragment.getResources().getString((int) error.message));
                        break;
                    case 3:
                        Toast.makeText(fragment.getContext(),fragment.getString((int) error.message),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }

            } else {
                // A null result or a non-integer message falls back to a toast of the raw error
                // text.
                Toast.makeText(fragment.getContext(),LoginErrorUtils.getErrorMessage(e), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
