/*
 * Drives the steps after Cognito sign-in and reports the outcome to a LoginResultListener. A
 * sign-in with an identity id starts a background task that runs either visiInit or a user-id
 * lookup, chosen by useVisiInit. The lookup falls back to visiInit on any failure. The visiInit
 * path ends either in onLoginSuccess after the profile upload or in signOut, which signs out of
 * Cognito and posts a failure toast and onLoginFailed. Cancels and sign-in failures go straight to
 * the listener, and every call to the listener is guarded against null.
 */
package com.nordafen.im;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.amazonaws.AmazonClientException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultHandler implements CognitoSyncClient.SignInListener {

    public interface LoginResultListener{
        public void onLoginFailed();
        public void onLoginSuccess(String userId);
        public void onCancel();
    }

	LoginResultListener listener;

	Context context;
	/**
	 * Fixed at construction and read by GetUserIdTask: true skips the user-id lookup and goes
	 * straight to visiInit.
	 */
	boolean useVisiInit;
	
	public LoginResultHandler(Context context, boolean useVisiInit, LoginResultListener listener) {
		this.listener = listener;
		this.context = context;
		this.useVisiInit = useVisiInit;
	}
	
	@Override
	public void onSignInSuccess(SignInProvider provider) {
		String identityId = CognitoManager.getInstance().getIdentityManager().getIdentityId();
		
		// No later step can run without an identity id, so the user is signed out and told that
		// login failed.
		if (TextUtils.isEmpty(identityId)) {
			AppLog.error("LoginResult", String.format(
					"User sign-in aws userPool with %s succeeded,identityId is null,need re-sign-in.",
					provider != null ? provider.getName():""));
			
			signOut();
		} else {
			AppLog.debug("LoginResult",
					String.format("User sign-in aws userPool with %s succeeded",provider != null ? provider.getName():""));
			AppLog.debug("LoginResult", "identityId = " + identityId);
			// The follow-up request runs off the UI thread; its success callbacks post back with
			// runOnUiThread before they touch the listener.
			TaskRunner.runInBackground(new GetUserIdTask(this, "Login.getUserId", identityId));
		}
	}
	
	public void onSignInCanceled(SignInProvider provider) {
		AppLog.debug("LoginResult", String.format(
				"User sign-in aws userPool with %s canceled.",provider != null ? provider.getName():""));
		if(listener != null){
			listener.onCancel();
		}
	}

	@Override
	public void onSignInFailed(SignInProvider provider, Exception ex) {
		AppLog.debug("LoginResult", String.format(
				"User Sign-in aws userPool failed for %s : %s",
				provider != null ? provider.getName():"", ex.getMessage()), ex);
		
		if(listener != null){
			listener.onLoginFailed();
		}
		
		// The listener is told first. The toast is skipped for AmazonClientException and its
		// subclasses.
		if (!(ex instanceof AmazonClientException)) {
			Toast.makeText(context, context.getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	void getUserId(final String cognitoId) {
		// The callback keeps the same Cognito id so that it can fall back to visiInit with it.
		CloudApi.getUserId(cognitoId, new GetUserIdCallback(this, cognitoId));
	}

	void visiInit(final String cognitoId) {
		// The profile is dereferenced directly, so getProfile must return a non-null item here.
		CountryCodeItem item = UserCenter.getInstance().getProfile();
		AppLog.info("LoginResult", "start visiInit phone Number:" + item.phoneNumber);
		// Reads the country code, not the phone number. A "+" anywhere in it causes the first
		// character to be dropped, so "+49" becomes "49"; the phone number itself is read later
		// from the item.
		String phoneNumber = item.code;
		if(!TextUtils.isEmpty(phoneNumber) && phoneNumber.contains("+")){
		    phoneNumber = phoneNumber.substring(1);
		}
		TaskRunner.runInBackground(new VisiInitTask(this, "Login.visiInit", cognitoId, item, phoneNumber));
	}

	void uploadUserInfo(final CountryCodeItem userInfo, final long registTime){
		// A null profile skips the upload, and then no success or failure callback follows.
		if(userInfo != null){
			Map<String, String> userInfoMap = new HashMap<String, String>();
			userInfoMap.put("phone_number", userInfo.phoneNumber);
			userInfoMap.put("nation_code", userInfo.code);
			userInfoMap.put("regist_time", registTime + "");
			UserCenter.getInstance().syncLocalDataset( userInfoMap, new UploadUserInfoCallback(this));
		}
	}
	
	/**
	 * Shared failure exit for a missing identity id, every visiInit failure case and a failed
	 * profile upload.
	 */
	void signOut(){
		CognitoManager.getInstance().getIdentityManager().signOut();
		TaskRunner.runOnUiThread(new LoginFailureCallback2(this));
	}

	public void saveUser(JSONObject jsonObject,String id){
		if(jsonObject != null) {
			try {
				// Parses the JSON record into a User and replaces its id with the server id passed
				// in.
				User user = JsonUtils.fromJson(jsonObject.toString(), User.class);
				user.id = id;
				AppLog.debug("LoginResult", "login_joUser==" + jsonObject.toString());
				AppLog.debug("LoginResult", "login_user==" + user);
                // Stays 0 when the record has no regist_time. A non-numeric value makes getLong
                // throw, which skips the rest of the save, including saveUserInfo.
                long registTime = 0;
                if(jsonObject.has("regist_time")) {
                    registTime = jsonObject.getLong("regist_time");
                }

				//保存是否拒收陌生人消息
				if(jsonObject.has("is_reject_strange_msg")) {
					String isReject = jsonObject.optString("is_reject_strange_msg");
					UserCenter.getInstance().setRejectStrangeMsg(isReject);
				}
				//保存是否开启推送
				if(jsonObject.has("is_receive_push")) {
					String isReceivePush = jsonObject.optString("is_receive_push");
					UserCenter.getInstance().setReceivePush(isReceivePush);
				}

				UserCenter.getInstance().saveUserInfo(user);
				// The session refresh comes after the user is saved and uses the same id.
				SessionCache.getInstance().refreshSession(user.id);
			 } catch (JSONException e) {
				e.printStackTrace();
			 }
		 }
	}
}
