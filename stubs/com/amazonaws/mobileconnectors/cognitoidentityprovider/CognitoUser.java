// Stand-in for aws-android-sdk-cognitoidentityprovider (Amazon Cognito user pools), whose service
// can't be had: the state lives in the stand-in server (standin.SignInState).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user of the pool, named by its username or an alias (phone number, preferred username). The
 * plain forms run on the calling thread and report there; the ...InBackground forms run on a new
 * thread and report on the main thread, as the SDK does.
 */
public class CognitoUser {
    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reports the cached session, refreshed when its tokens have expired; without one it asks the
     * handler for the user id and password and signs in with them.
     */
    public void getSession(AuthenticationHandler callback) {
        new SessionCall(false, callback).start();
    }

    public void getSessionInBackground(AuthenticationHandler callback) {
        new SessionCall(true, callback).start();
    }

    /** Forgets the tokens of this user on the device. */
    public void signOut() {
        pool.clearSession(userId);
    }

    public void confirmSignUpInBackground(final String confirmationCode, final boolean forcedAliasCreation,
                                          final GenericHandler callback) {
        new UserPoolCall(true) {
            @Override
            void call() throws Exception {
                pool.call("confirmSignUp", new JSONObject().put("username", userId).put("code", confirmationCode)
                        .put("forceAliasCreation", forcedAliasCreation));
            }

            @Override
            void succeeded() {
                callback.onSuccess();
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        new UserPoolCall(true) {
            JSONObject answer;

            @Override
            void call() throws Exception {
                answer = pool.call("resendConfirmationCode", new JSONObject().put("username", userId));
            }

            @Override
            void succeeded() {
                callback.onSuccess(CognitoUserPool.details(answer.optJSONObject("codeDeliveryDetails")));
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    /** Sends a reset code, then hands the handler a continuation that takes code and password. */
    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        new UserPoolCall(true) {
            @Override
            void call() throws Exception {
                pool.call("forgotPassword", new JSONObject().put("username", userId));
            }

            @Override
            void succeeded() {
                // The code delivery details in the forgotPassword answer are dropped here, so the
                // continuation the handler gets carries none. The SDK's ForgotPasswordContinuation
                // offers them through getParameters.
                callback.getResetCode(new ResetContinuation(callback));
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    public void updateAttributesInBackground(final CognitoUserAttributes attributes,
                                             final UpdateAttributesHandler callback) {
        new UserPoolCall(true) {
            @Override
            void call() throws Exception {
                pool.call("updateAttributes", new JSONObject().put("accessToken", signedInSession().accessToken)
                        .put("attributes", new JSONObject(attributes.attributes)));
            }

            @Override
            void succeeded() {
                // The stand-in pool asks no attribute to be verified.
                callback.onSuccess(new ArrayList<CognitoUserCodeDeliveryDetails>());
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    public void deleteAttributes(final List<String> attributeNamesToDelete, final GenericHandler callback) {
        new UserPoolCall(false) {
            @Override
            void call() throws Exception {
                pool.call("deleteAttributes", new JSONObject().put("accessToken", signedInSession().accessToken)
                        .put("names", new JSONArray(attributeNamesToDelete)));
            }

            @Override
            void succeeded() {
                callback.onSuccess();
            }

            @Override
            void failed(Exception exception) {
                callback.onFailure(exception);
            }
        }.start();
    }

    /** The valid session of this user, refreshed when expired; null when it must sign in again. */
    private CognitoUserSession validSession() throws Exception {
        CognitoUserSession session = pool.cachedSession(userId);
        if (session == null || session.isValid()) {
            return session;
        }
        try {
            CognitoUserSession refreshed = CognitoUserPool.session(pool.call("refreshSession",
                    new JSONObject().put("refreshToken", session.refreshToken)), session.refreshToken);
            pool.cacheSession(userId, refreshed);
            return refreshed;
        } catch (NotAuthorizedException e) {
            pool.clearSession(userId);
            return null;
        }
    }

    private CognitoUserSession signedInSession() throws Exception {
        CognitoUserSession session = validSession();
        if (session == null) {
            throw new NotAuthorizedException("User is not authenticated");
        }
        return session;
    }

    /** Reports the session there is, or asks for the details to sign in. */
    private final class SessionCall extends UserPoolCall {
        final AuthenticationHandler callback;
        CognitoUserSession session;

        SessionCall(boolean inBackground, AuthenticationHandler callback) {
            super(inBackground);
            this.callback = callback;
        }

        @Override
        void call() throws Exception {
            session = validSession();
        }

        @Override
        void succeeded() {
            if (session != null) {
                callback.onSuccess(session, null);
            } else {
                callback.getAuthenticationDetails(new SignInContinuation(isInBackground(), callback), userId);
            }
        }

        @Override
        void failed(Exception exception) {
            callback.onFailure(exception);
        }
    }

    /** Signs in with the details the app sets, on the thread the session was asked on. */
    private final class SignInContinuation extends AuthenticationContinuation {
        final boolean inBackground;
        final AuthenticationHandler callback;

        SignInContinuation(boolean inBackground, AuthenticationHandler callback) {
            this.inBackground = inBackground;
            this.callback = callback;
        }

        @Override
        public void continueTask() {
            final String name = authenticationDetails.getUserId() != null ? authenticationDetails.getUserId() : userId;
            final String password = authenticationDetails.getPassword();
            new UserPoolCall(inBackground) {
                CognitoUserSession session;

                @Override
                void call() throws Exception {
                    // Sign-in here is one request that posts the password as it is and either
                    // returns tokens or fails. The SDK runs an SRP exchange by default and may
                    // call the handler's getMFACode or authenticationChallenge before success.
                    // This stub never calls either of those.
                    session = CognitoUserPool.session(pool.call("initiateAuth",
                            new JSONObject().put("username", name).put("password", password)), null);
                    pool.cacheSession(name, session);
                }

                @Override
                void succeeded() {
                    callback.onSuccess(session, null);
                }

                @Override
                void failed(Exception exception) {
                    callback.onFailure(exception);
                }
            }.start();
        }
    }

    /** Sets the new password with the code the user received, in the background. */
    private final class ResetContinuation extends ForgotPasswordContinuation {
        final ForgotPasswordHandler callback;

        ResetContinuation(ForgotPasswordHandler callback) {
            this.callback = callback;
        }

        @Override
        public void continueTask() {
            final String code = verificationCode;
            final String newPassword = password;
            new UserPoolCall(true) {
                @Override
                void call() throws Exception {
                    pool.call("confirmForgotPassword", new JSONObject().put("username", userId).put("code", code)
                            .put("password", newPassword));
                }

                @Override
                void succeeded() {
                    callback.onSuccess();
                }

                @Override
                void failed(Exception exception) {
                    callback.onFailure(exception);
                }
            }.start();
        }
    }
}
