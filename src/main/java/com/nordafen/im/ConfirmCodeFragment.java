/*
 * Runs the verification-code step of sign-up: it inflates the form, starts the resend countdown at
 * once, and builds a prompt that ends with the dial code and phone number from its arguments. Both
 * buttons share one ConfirmClickListener, which calls submitCode or resendCode. Both of those
 * report to the CodeSubmitListener given to setCallback; while that is unset, clicks reach nothing
 * outside this screen. The owner reports back through showResult, which toggles the progress view,
 * restores the resend button's idle text and shows a code error tip.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordafen.im.me.account.widget.CommonEditView;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.me.account.widget.TimeButton;

public class ConfirmCodeFragment extends BaseFragment {

    private Button nextButton;
    private ProgressView progressView;
    private TextView contentView;
    private CommonEditView codeInput;
    private TimeButton resendButton;
    private String userName;

    /**
     * A single listener instance serves both the next and resend buttons; it tells them apart by
     * view id.
     */
    private View.OnClickListener clickListener = new ConfirmClickListener(this);
    private SignInView.CodeSubmitListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_register_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not outlive the fragment; it relies on initViews having
        // set resendButton.
        resendButton.stop();
    }

    public void setCallback(SignInView.CodeSubmitListener callback) {
        this.callback = callback;
    }

    /**
     * Restoring the idle resend text here matters because resendCode only acts when the button
     * text equals that string.
     */
    public void showResult(boolean loading, StatusMessage message) {
        progressView.setShowing(loading);
        resendButton.setUnitSuffix("s").setIdleText(getResources().getString(R.string.signup_code_resend));
        resendButton.setText(getResources().getString(R.string.signup_code_resend));
        clearInput();
        showErrorTip(message);
    }

    public boolean isLoading() {
        return progressView.isShowing();
    }

    private void clearInput() {
        codeInput.hideKeyboard();
    }

    private void showErrorTip(StatusMessage message) {
        // Only integer messages are read, as string resource ids. Only id 2 is shown, on the code
        // input; every other id is dropped here.
        if (message != null && message.message instanceof Integer) {
            switch (message.id) {
                case 2:
                    codeInput.setTip(getResources().getString((int) message.message));
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews(View root) {
        progressView = (ProgressView) root.findViewById(R.id.progressView);
        contentView = (TextView)root.findViewById(R.id.content);
        contentView.setText(getResources().getString(R.string.signup_code_content));
        codeInput = (CommonEditView)root.findViewById(R.id.vertifyView);
        codeInput.setEditType(CommonEditView.EditType.EDIT_CODE);
        nextButton = (Button)root.findViewById(R.id.next);
        nextButton.setOnClickListener(clickListener);
        resendButton = (TimeButton)root.findViewById(R.id.reqcode);
        // The countdown starts as soon as the screen opens. resendCode later compares the button
        // text with this idle string before it acts.
        resendButton.setUnitSuffix("s").setIdleText(getResources().getString(R.string.signup_code_resend));
        resendButton.start();
        resendButton.setOnClickListener(clickListener);

        Bundle bundle = getArguments();
        // The phone suffix is added only when name, destination, delivery medium, phone and dial
        // code are all present.
        if (bundle != null && bundle.containsKey("name")) {
            userName = bundle.getString("name");
            if (bundle.containsKey("destination")) {
                // The destination and delivery medium only gate the suffix; the number shown is
                // rebuilt below from phone and code, replacing the destination value.
                String phoneNumber = bundle.getString("destination");
                String codeDestination = bundle.getString("deliveryMed");
                String phone = bundle.getString("phone");
                String dialCode = bundle.getString("code");
                if (!TextUtils.isEmpty(phoneNumber)
                        && !TextUtils.isEmpty(codeDestination)
                        && !TextUtils.isEmpty(phone)
                        && !TextUtils.isEmpty(dialCode)) {
                    // Both dial code forms display the same way: a code of "+44" gives "+44
                    // 5550100", and "44" gets the plus added to give the same text.
                    if (dialCode.contains("+")) {
                        phoneNumber = dialCode + " " + phone;
                    } else {
                        phoneNumber = "+" + dialCode + " " + phone;
                    }
                    SpannableString phoneSuffix = new SpannableString(phoneNumber);
                    phoneSuffix.setSpan(new ForegroundColorSpan(0xFF02C292), 0, phoneSuffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Setting the base text again before appending keeps exactly one suffix after
                    // the prompt.
                    contentView.setText(getResources().getString(R.string.signup_code_content));
                    contentView.append(phoneSuffix);
                }
            }
        }
    }

    final void submitCode() {
        UIAnalyticsDiscover.collectOnclick(getActivity(), "UF_SignupSubmitCode");
        // checkNotEmpty receives the error text to show. Only a non-empty code stops the countdown
        // and is sent to the callback with false, which marks it as a submission rather than a
        // resend.
        if (codeInput.checkNotEmpty(getString(R.string.sigup_vetify_code_incorrect))) {
            resendButton.stop();

            // A null message means no error tip; this call also hides the keyboard and restores
            // the resend text.
            showResult(true, null);
            if (callback != null) {
                callback.onCodeEntered(codeInput.getContent(), false);
            }
        }
    }

    final void resendCode() {
        UIAnalyticsDiscover.collectOnclick(getActivity(), "UF_SignupResendCode");
        // Resending needs the name from the arguments; without it, the click is only logged.
        if (TextUtils.isEmpty(userName)) {
            Log.e("RegisterConfirmFragment", "userName cannot be empty.");
        } else {
            String text = resendButton.getText().toString().trim();
            // Clicks while the button shows any text other than the idle resend string are
            // ignored. On a match, the countdown restarts before the owner is asked for a new
            // code.
            if (text.equalsIgnoreCase(getResources().getString(R.string.signup_code_resend))) {
                resendButton.start();
                if (callback != null) {
                    // A null code with true is how this screen asks the owner to send a new code.
                    callback.onCodeEntered(null, true);
                }
            }
        }

    }
}
