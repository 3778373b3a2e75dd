/*
 * A sign-up screen built on BasePhoneFragment that adds a password field, a login link and
 * tappable terms and privacy text. On every resume it re-initialises the shared CredentialsHolder
 * with a LoginResultHandler that carries RegisterFlowListener, then registers the next button with
 * CognitoSignInProvider. The owner reads getPhone and getPassword and reports progress and errors
 * through showResult. registered marks that the flow has ended and is read through isRegistered.
 */
package com.nordafen.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.widget.CommonEditView;

public class RegisterFragment extends BasePhoneFragment {

    private Button nextButton;
    private CommonEditView passwordInput;

    private TextView loginLink;
    private TextView agreementView;

    /**
     * Package-visible so RegisterFlowListener can set it; finishIfLoggedIn sets it as well.
     */
    boolean registered;

    private View.OnClickListener clickListener = new LoginLinkClickListener(this);
    private LoginResultHandler.LoginResultListener registerCallback = new RegisterFlowListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.profile_register_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CredentialsHolder is a single shared instance, so re-initialising on each resume points
        // it back at this activity and listener.
        subscribeEvents();
    }

    /**
     * Stores the typed phone in the inherited phoneNumber field as well as returning it, and logs
     * it at debug level.
     */
    public String getPhone() {
        String region = phoneView.getContent();
        phoneNumber = region;
        AppLog.debug("register", "phone:" + phoneNumber);
        return phoneNumber;
    }

    public String getPassword() {
        return passwordInput.getContent();
    }

    public boolean isRegistered() {
        return registered;
    }

    /**
     * Toggles progress and, when a message is given, routes its tip.
     */
    public void showResult(boolean loading, StatusMessage message) {
        progressView.setShowing(loading);
        showErrorTip(message);
    }

    public void resetInputs() {
        phoneView.clearFocus();
        passwordInput.clearFocus();
        passwordInput.hideKeyboard();
    }

    private void showErrorTip(StatusMessage message) {
        // Integer messages are string resource ids: id 0 goes to the phone field, 1 to the
        // password field, and any other id becomes a toast.
        if (message != null && message.message instanceof Integer) {
            switch (message.id) {
                case 0:
                    phoneView.setTip(getResources().getString((int) message.message));
                    break;
                case 1:
                    passwordInput.setTip(getResources().getString((int) message.message));
                    break;
                default:
                    showToast(getString((int) message.message));
                    break;
            }
        }
    }

    private void initViews(View root) {
        root.findViewById(R.id.title).setVisibility(View.VISIBLE);
        passwordInput = (CommonEditView) root.findViewById(R.id.passwordView);
        passwordInput.setEditType(CommonEditView.EditType.EDIT_PASSWORD);
        nextButton = (Button) root.findViewById(R.id.next);
        nextButton.setText(getResources().getString(R.string.login_signup));
        loginLink = (TextView) root.findViewById(R.id.right);
        loginLink.setOnClickListener(clickListener);

        // isShowLogin counts as false when absent or when there are no arguments, and then no tip
        // is set up on the link.
        boolean showLogin = getArguments() != null && getArguments().getBoolean("isShowLogin");
        showExistingAccountTip(showLogin);

        agreementView = (TextView) root.findViewById(R.id.bottom_view);
        setupAgreement();
    }

    private void showExistingAccountTip(boolean show) {
        if (show) {
            String tip = getString(R.string.signup_existing_accout_tip);
            SpannableString buffer = new SpannableString(tip);
            buffer.setSpan(new ForegroundColorSpan(Integer.MAX_VALUE), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginLink.setText(buffer);
            // A highlight color of 0 keeps the view from painting a highlight behind a tapped
            // span.
            loginLink.setHighlightColor(0);
            loginLink.append(Html.fromHtml("<u>" + getResources().getString(R.string.login_in) + "</u>"));
            loginLink.setMovementMethod(LinkMovementMethod.getInstance());
            loginLink.setVisibility(View.VISIBLE);
        }
    }

    private void setupAgreement() {
        String terms = getString(R.string.signup_agreement_service);
        SpannableString termsString = new SpannableString(terms);
        termsString.setSpan(new TermsSpan(this), 0, terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacy = getString(R.string.signup_agreement_policy);
        SpannableString privacyString = new SpannableString(privacy);
        privacyString.setSpan(new PrivacySpan(this), 0, privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Builds the intro, the terms link, the joining word and then the privacy link; setText
        // first so the pieces never stack on earlier text.
        agreementView.setText(getResources().getString(R.string.signup_agreement_content));
        agreementView.setHighlightColor(0);
        agreementView.append(termsString);
        agreementView.append(getResources().getString(R.string.signup_agreement_and));
        agreementView.append(privacyString);
        // Without LinkMovementMethod, TermsSpan and PrivacySpan would not receive taps.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void subscribeEvents() {
        CredentialsHolder holder = CredentialsHolder.getInstance();
        holder.init(getActivity(), new LoginResultHandler(getActivity().getApplicationContext(), true, registerCallback));

        holder.register(CognitoSignInProvider.class, nextButton);
    }

    final void openLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("where", 1);
        // Started from the activity with request code 18 and where set to 1, so the activity, not
        // this fragment, receives the result.
        getActivity().startActivityForResult(intent, 18);
        UIAnalyticsDiscover.collectOnclick(getContext(), "UF_SignupClickLogin");
    }

    /**
     * Called after a cancel or failure. When no last user name is stored, login is opened before
     * this screen finishes; registered is set so isRegistered then reports true.
     */
    final void finishIfLoggedIn() {
        if (getActivity() != null) {
            String lastUserName = AccountPreferences.getLastUserName();
            if (TextUtils.isEmpty(lastUserName)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            registered = true;
            getActivity().finish();
        }
    }
}
