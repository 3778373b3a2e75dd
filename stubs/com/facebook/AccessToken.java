// Stand-in for the Facebook Android SDK 4.x, whose login service can't be had: the login answers
// for the stand-in Facebook account of the stand-in server (standin.SignInState).
package com.facebook;

import org.json.JSONObject;

import standin.SignInCall;

/** A Facebook access token; the current one is the one the last login gave. */
public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only, unlike the SDK, which also stores the token for later launches.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    /** Renews the current token in the background; a token Facebook refuses is dropped. */
    public static void refreshCurrentAccessTokenAsync() {
        final AccessToken token = current;
        if (token == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = SignInCall.post("facebookRefresh", new JSONObject().put("token", token.token));
                    if (current == token) {
                        current = answer.has("__type") ? null
                                : new AccessToken(answer.getString("token"), answer.getString("userId"));
                    }
                } catch (Exception e) {
                    // Unreachable server: the token stays as it is.
                }
            }
        }, "FacebookTokenRefresh").start();
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
