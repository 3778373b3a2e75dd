// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoCodeExpiredException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.CodeDeliveryFailureException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInCall;

/**
 * A user pool. As the SDK does, it keeps the tokens of signed-in users on the device
 * (SharedPreferences "CognitoIdentityProviderCache"), with the last one signed in as the current
 * user, so a session survives a restart.
 */
public class CognitoUserPool {
    private static final String CACHE = "CognitoIdentityProviderCache";

    private final Context context;
    private final String clientId;

    /**
     * The userPoolId, clientSecret and region arguments are ignored in this stub. The SDK's pool
     * uses them to reach the service and to add a secret hash when a client secret is given. Here
     * every operation goes through standin.SignInCall, and only clientId is kept, to name the
     * cache keys.
     */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.clientId = clientId;
    }

    /** The user last signed in on this device; one with a null id when there is none. */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, cache().getString(key("LastAuthUser"), null));
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /**
     * validationData is ignored in this stub and is not part of the request. The SDK sends it
     * along with the sign-up.
     */
    public void signUpInBackground(final String userId, final String password, final CognitoUserAttributes userAttributes,
                                   Map<String, String> validationData, final SignUpHandler callback) {
        new UserPoolCall(true) {
            JSONObject answer;

            @Override
            void call() throws Exception {
                JSONObject request = new JSONObject().put("username", userId).put("password", password)
                        .put("attributes", new JSONObject(userAttributes == null
                                ? new CognitoUserAttributes().attributes : userAttributes.attributes));
                answer = CognitoUserPool.this.call("signUp", request);
            }

            @Override
            void succeeded() {
                callback.onSuccess(getUser(userId), answer.optBoolean("userConfirmed"),
                        details(answer.optJSONObject("codeDeliveryDetails")));
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    /** Posts an operation; a refusal is thrown as the exception the service names. */
    JSONObject call(String operation, JSONObject body) throws JSONException {
        JSONObject answer;
        try {
            answer = SignInCall.post(operation, body);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
        String type = answer.optString("__type", null);
        if (type == null) {
            return answer;
        }
        String message = answer.optString("message");
        AmazonServiceException refusal;
        switch (type) {
            case "ExpiredCodeException": throw new CognitoCodeExpiredException(message);
            case "CodeDeliveryFailureException": refusal = new CodeDeliveryFailureException(message); break;
            case "CodeMismatchException": refusal = new CodeMismatchException(message); break;
            case "InvalidParameterException": refusal = new InvalidParameterException(message); break;
            case "LimitExceededException": refusal = new LimitExceededException(message); break;
            case "NotAuthorizedException": refusal = new NotAuthorizedException(message); break;
            case "UserNotConfirmedException": refusal = new UserNotConfirmedException(message); break;
            case "UserNotFoundException": refusal = new UserNotFoundException(message); break;
            case "UsernameExistsException": refusal = new UsernameExistsException(message); break;
            default: refusal = new AmazonServiceException(message); break;
        }
        refusal.setErrorCode(type);
        refusal.setErrorType(AmazonServiceException.ErrorType.Client);
        refusal.setServiceName("AmazonCognitoIdentityProvider");
        refusal.setStatusCode(400);
        throw refusal;
    }

    static CognitoUserCodeDeliveryDetails details(JSONObject details) {
        return details == null ? null : new CognitoUserCodeDeliveryDetails(details.optString("destination"),
                details.optString("deliveryMedium"), details.optString("attributeName"));
    }

    /** The session from an initiateAuth or refreshSession answer. */
    static CognitoUserSession session(JSONObject answer, String refreshToken) throws JSONException {
        return new CognitoUserSession(answer.getString("username"), answer.getString("idToken"),
                answer.getString("accessToken"), refreshToken != null ? refreshToken : answer.getString("refreshToken"),
                System.currentTimeMillis() + answer.getLong("expiresIn") * 1000);
    }

    /** The cached session of a user, by the name it signed in with or its username; or null. */
    CognitoUserSession cachedSession(String userId) {
        if (userId == null) {
            return null;
        }
        SharedPreferences cache = cache();
        String username = cache.getString(key(userId + ".username"), userId);
        String refreshToken = cache.getString(key(username + ".refreshToken"), null);
        if (refreshToken == null) {
            return null;
        }
        return new CognitoUserSession(username, cache.getString(key(username + ".idToken"), null),
                cache.getString(key(username + ".accessToken"), null), refreshToken,
                cache.getLong(key(username + ".expiration"), 0));
    }

    void cacheSession(String userId, CognitoUserSession session) {
        cache().edit()
                .putString(key(userId + ".username"), session.username)
                .putString(key(session.username + ".idToken"), session.idToken)
                .putString(key(session.username + ".accessToken"), session.accessToken)
                .putString(key(session.username + ".refreshToken"), session.refreshToken)
                .putLong(key(session.username + ".expiration"), session.expiration)
                .putString(key("LastAuthUser"), session.username)
                .apply();
    }

    void clearSession(String userId) {
        if (userId == null) {
            return;
        }
        SharedPreferences cache = cache();
        String username = cache.getString(key(userId + ".username"), userId);
        SharedPreferences.Editor editor = cache.edit()
                .remove(key(userId + ".username"))
                .remove(key(username + ".idToken"))
                .remove(key(username + ".accessToken"))
                .remove(key(username + ".refreshToken"))
                .remove(key(username + ".expiration"));
        if (username.equals(cache.getString(key("LastAuthUser"), null))) {
            editor.remove(key("LastAuthUser"));
        }
        editor.apply();
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private String key(String name) {
        return "CognitoIdentityProvider." + clientId + "." + name;
    }
}
