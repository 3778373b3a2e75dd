/*
 * Signs users in and up against a Cognito user pool and exposes the resulting ID token as a
 * TokenProvider. SignInClickListener calls startLogin or startSignUp according to the bound view's
 * mode. Login goes to the pool through LoginAuthHandler. Sign-up first asks CloudApi for an
 * account name. From there PhoneVerifyCallback, RegisterSuccessTask, SignUpResultHandler,
 * VerificationCodeListener and PhoneConfirmHandler pass control along and finally request a
 * session. All of these handlers share this object's package-private fields (credentials, session,
 * bound view, listener), so createClickListener must bind the view and listener before any flow
 * starts.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CognitoSignInProvider implements TokenProvider {

    public CognitoSignInProvider(Context context) {
        // Uses DefaultRegion for the pool. The constructor then asks at once for the current
        // user's cached session through the shared LoginAuthHandler. Since mUsername and mPassword
        // are still null, a missing session makes that handler release mSessionLatch instead of
        // continuing.
        mUserPool = new CognitoUserPool(context, "YOUR_USER_POOL_ID", "YOUR_APP_CLIENT_ID", "YOUR_APP_CLIENT_SECRET", DefaultRegion.region);
        mUserPool.getCurrentUser().getSession(mAuthenticationHandler);
    }

    @Override
    public String getProviderName() {
        return "Amazon Cognito Your User Pools";
    }

    @Override
    public String getProviderDomain() {
        // For example, region name "us-east-1" gives "cognito-idp.us-east-1.amazonaws.com/"
        // followed by the pool id.
        String domain = "cognito-idp." + DefaultRegion.region.getName() + ".amazonaws.com/" + "YOUR_USER_POOL_ID";
        AppLogger.i(TAG, domain);
        return domain;
    }

    @Override
    public boolean isAuthenticated() {
        // Waits on mSessionLatch until the first sign-in outcome. If the session is then missing
        // or invalid, it asks again. The second check only sees a new session if the handler has
        // stored it by the time getSession returns. An interrupt is logged and the checks still
        // run.
        boolean result = true;
        try {
            mSessionLatch.await();
        } catch (InterruptedException ie) {
            AppLogger.i(TAG, "Unexpected interrupt.", ie);
        }
        if (mSession == null || !mSession.isValid()) {
            mUserPool.getCurrentUser().getSession(mAuthenticationHandler);
            if (mSession == null || !mSession.isValid()) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String getToken() {
        // Gives null before any successful sign-in and after signOut. Otherwise it gives the ID
        // token, not the access token, as a JWT string.
        if (mSession == null) return null;
        return mSession.getIdToken().getJWTToken();
    }

    @Override
    public String refreshToken() {
        // No refresh request is made; the current ID token is returned unchanged.
        return getToken();
    }

    @Override
    public void signOut() {
        // Clears the cached session and credentials only when the pool has a current user.
        // mSessionLatch is not reset, so later isAuthenticated calls return without waiting.
        if (mUserPool != null && mUserPool.getCurrentUser() != null) {
            mUserPool.getCurrentUser().signOut();
            mSession = null;
            mUsername = null;
            mPassword = null;
        }
    }

    public String getUserId() {
        // Caches the first non-empty value. After startLogin this is the typed login name;
        // otherwise it is the pool's current user id.
        if(TextUtils.isEmpty(mUsername) && mUserPool != null && mUserPool.getCurrentUser() != null) {
            mUsername = mUserPool.getCurrentUser().getUserId();
        }

        return mUsername;
    }

    @Override
    public View.OnClickListener createClickListener(Activity activity, View signInButton, CognitoSyncClient.SignInResultListener r) {
        // Must run before any click or showCodeDelivery. It binds the activity, which is cast to
        // SignInView and so must implement it, and the listener that LoginAuthHandler notifies.
        mActivity = activity;
        listener = r;
        signInView = (SignInView) activity;
        SignInClickListener signClickListener = new SignInClickListener(this);
        signInButton.setOnClickListener(signClickListener);
        return signClickListener;
    }

    public void forgotPassword(String username, ForgotPasswordHandler handler) {
        // The outcome goes only to the given handler; no field of this provider changes.
        mUserPool.getUser(username).forgotPasswordInBackground(handler);
    }

    public void updatePreferredName(String preferredName, UpdateAttributesHandler handler) {
        // Updates preferred_username on the user named by getUserId, so it depends on a login name
        // or a current pool user being available.
        CognitoUserAttributes mUserAttributeRequest = new CognitoUserAttributes();
        AppLogger.d(TAG, "AttributeKeys.PREFERRED_NAME:preferred_username");
        mUserAttributeRequest.addAttribute("preferred_username", preferredName);
        mUserPool.getUser(getUserId()).updateAttributesInBackground(mUserAttributeRequest, handler);
    }

    public void deletePreferredName(GenericHandler handler) {
        List<String> mUserAttribute = new ArrayList<>();
        mUserAttribute.add("preferred_username");
        // Removes the same preferred_username attribute for the getUserId user; the outcome is
        // reported to the given handler.
        mUserPool.getUser(getUserId()).deleteAttributes(mUserAttribute, handler);
    }

    void startLogin(SignInView signInView) {
        // The analytics label comes from the mode stored by saveLastAccount on an earlier login,
        // not from the mode now selected.
        UIAnalyticsDiscover.collectOnclick(AppContext.getContext(), "UF_LoginStartLogin",
                (AccountPreferences.getLastLoginMode() == 0) ? "phone_number" : "visiId");
        // On a validation failure the view already shows the error and nothing more happens. On
        // success the pending state is shown with setLoginResult(true, null) before the background
        // session request. LoginAuthHandler then reads mUsername and mPassword.
        mUsername = resolveLoginAccount(signInView);

        if (!TextUtils.isEmpty(mUsername) && validatePassword(signInView, signInView.getPassword())) {
            mPassword = signInView.getPassword();
            AppLogger.d(TAG, "start login," + "Login account:" + mUsername +
                    ",mode:" + signInView.getMode().toString());
            signInView.setLoginResult(true, null);
            mUserPool.getUser(mUsername).getSessionInBackground(mAuthenticationHandler);
        }
    }

    final void startSignUp(SignInView signInView) {
        UIAnalyticsDiscover.collectOnclick(AppContext.getContext(), "UF_SignupSubmitPhone",
                (AccountPreferences.getLastLoginMode() == 0) ? "phone_number" : "visiId");
        if (validatePhoneNumber(signInView, signInView.getAccountId())
                && validatePassword(signInView, signInView.getPassword())) {
            // The user name and the phone number both get the country-prefixed number;
            // PhoneConfirmHandler later logs in with this user name.
            mUsername = getCountryPhoneNumber();
            mPhoneNumber = getCountryPhoneNumber();
            mPassword = signInView.getPassword();
            AppLogger.i(TAG, "register PhoneNumber(+code) = " + mPhoneNumber);
            signInView.setLoginResult(true, null);
            // The Cognito sign-up itself starts only after PhoneVerifyCallback receives the
            // account name from this lookup.
            CloudApi.getAccountName(mPhoneNumber, new PhoneVerifyCallback(this, signInView));
        }
    }

    private String getCountryPhoneNumber() {
        String num = null;
        // Reads the bound view, not a parameter, and gives null when no view is bound.
        if (signInView == null) return null;
        String countryCode = signInView.getCountryCode().code;

        // A code of "49" with account id "12345" becomes "+4912345"; a code that already has "+"
        // is not prefixed again.
        if (!countryCode.startsWith("+")) {
            countryCode = "+" + countryCode;
        }
        num = countryCode + signInView.getAccountId();
        AppLogger.d(TAG, "get CountyPhoneNumber:" + num);
        return num;
    }

    private String resolveLoginAccount(SignInView signInView) {
        String userAccount = null;
        AppLogger.d(TAG, "login mode:" + signInView.getMode().toString());
        // SIGNIN resolves to the prefixed phone number and every other mode to the raw account id.
        // The result is null when the field is empty, after the error has been shown.
        if (signInView.getMode() == SignInView.SignInMode.SIGNIN) {
            if (validatePhoneNumber(signInView, signInView.getAccountId())) {
                userAccount = getCountryPhoneNumber();
            }
        } else {
            if (validateAccountId(signInView, signInView.getAccountId())) {
                userAccount = signInView.getAccountId();
            }
        }
        return userAccount;
    }

    private boolean validateAccountId(SignInView signInView, String accountId) {
        // When the view is null, an empty id still passes.
        if (TextUtils.isEmpty(accountId) && signInView != null) {
            signInView.setLoginResult(false, new StatusMessage(0,
                    R.string.login_seeya_id_empty));
            return false;
        }
        return true;

    }

    private boolean validatePhoneNumber(SignInView signInView, String PhoneNumber) {
        // When the view is null, an empty number still passes.
        if (signInView != null && TextUtils.isEmpty(PhoneNumber)) {
            // the error is reported on the view this provider is bound to
            this.signInView.setLoginResult(false, new StatusMessage(0,
                    R.string.login_phone_empty));
            return false;
        }
        return true;
    }

    private boolean validatePassword(SignInView signInView, String password) {
        if (signInView != null) {
            // Needs at least six characters: "abc12" fails with a status id of 1, while account
            // errors use id 0. A null view always fails.
            if (!TextUtils.isEmpty(password) && password.length() >= 6) {
                return true;
            } else {
                signInView.setLoginResult(false,
                        new StatusMessage(1, R.string.login_password_empty));
                return false;
            }
        }
        return false;
    }

    void showToast(final String message) {
        // Posts a ToastTask through TaskRunner instead of showing the toast here.
        TaskRunner.execute(new ToastTask(this, message));
    }

    void showCodeDelivery(CognitoUserCodeDeliveryDetails details) {
        // Depends on mActivity from createClickListener. The bundle carries the SDK's delivery
        // details plus the typed phone and country code. The view shows the code input with the
        // submit button disabled and no error, and routes entered codes to codeSubmitListener.
        SignInView signInView = (SignInView) mActivity;
        Bundle extras = new Bundle();
        extras.putString("name", details.getAttributeName());
        extras.putString("destination", details.getDestination());
        extras.putString("deliveryMed", details.getDeliveryMedium());
        extras.putString("phone", signInView.getAccountId());
        extras.putString("code", signInView.getCountryCode().code);
        signInView.showVerification(true, false, extras, null, codeSubmitListener);
    }

    final void saveLastAccount(SignInView signInView) {
        // Called by LoginAuthHandler after each successful login. A set mPhoneNumber, meaning
        // sign-up ran, or SIGNIN mode stores the prefixed number on the profile and saves account
        // as country, code, comma and id, e.g. "DE+49,12345". SIGNIN also saves login mode 0.
        // SIGNIN_VISI_ID saves the raw id and mode 1. Any other mode saves an empty name. Only the
        // SIGNIN branches update the mode read by startLogin.
        if (signInView != null) {
            CountryCodeItem codeItem = signInView.getCountryCode();
            String account = "";
            if (!TextUtils.isEmpty(mPhoneNumber)) {
                codeItem.phoneNumber = getCountryPhoneNumber();
                //update upload phone number
                UserCenter.getInstance().setProfile(codeItem);
                account = codeItem.country + codeItem.code + "," + this.signInView.getAccountId();
            } else if (this.signInView.getMode() == SignInView.SignInMode.SIGNIN) {

                codeItem.phoneNumber = getCountryPhoneNumber();
                //update upload phone number
                UserCenter.getInstance().setProfile(codeItem);
                AccountPreferences.saveLoginMode(0);
                account = codeItem.country + codeItem.code + ","
                        + this.signInView.getAccountId();
            } else if (this.signInView.getMode() == SignInView.SignInMode.SIGNIN_VISI_ID) {
                account = this.signInView.getAccountId();
                AccountPreferences.saveLoginMode(1);
            }
            AccountPreferences.saveLastUserName(account);
            AppLogger.d(TAG, "last_account:" + mUsername + ",Mode:" + this.signInView.getMode());
        }

    }

    final SignInView.SignInMode getMode() {
        // Gives null when no view is bound; LoginAuthHandler passes it to LoginErrorUtils.
        return signInView == null ? null : signInView.getMode();
    }

    /**
     * The Cognito login name: either the prefixed phone number or the typed account id.
     */
    String mUsername;
    String mPassword;
    /**
     * The server-assigned name; sign-up and code confirmation use it as the Cognito user.
     */
    String mAccountName;
    String mPhoneNumber;
    String mVerificationCode;

    CognitoSyncClient.SignInResultListener listener;
    SignInView signInView;
    Activity mActivity;

    /**
     * Has a count of one. LoginAuthHandler releases it on success, on failure, or when no
     * credentials exist, and it is never reset.
     */
    final CountDownLatch mSessionLatch = new CountDownLatch(1);
    CognitoUserSession mSession;
    CognitoUserPool mUserPool;
    /**
     * Each handler keeps a reference back to this provider and works through its fields; all flows
     * reuse the same instances.
     */
    AuthenticationHandler mAuthenticationHandler = new LoginAuthHandler(this);
    VerificationHandler resendConfReqHandler = new VerificationResendHandler(this);
    SignUpHandler mSignUpHandler = new SignUpResultHandler(this);
    GenericHandler mConfirmPhoneNumberHandler = new PhoneConfirmHandler(this);
    SignInView.CodeSubmitListener codeSubmitListener = new VerificationCodeListener(this);

    private static final String TAG = "AWSSignInProvider";

    private static CognitoSignInProvider instance;

    public static CognitoSignInProvider getInstance() {
        // Created on first use with the application context and reused afterwards.
        if (instance == null) instance = new CognitoSignInProvider(AppContext.getContext());
        return instance;
    }

}
