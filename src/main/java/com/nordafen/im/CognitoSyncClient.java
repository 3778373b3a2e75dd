package com.nordafen.im;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's identity in the Cognito identity pool: it trades the token of the provider the user
 * signed in with for the identity id and the AWS credentials the other clients use. The
 * credentials provider keeps the identity id and the credentials on the device.
 */
public class CognitoSyncClient {
    static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    private static final String TAG = "CognitoSyncClient";

    /** Outcome of {@link #refreshToken(TokenProvider)}. */
    public interface RefreshListener {
        void onRefreshSuccess();

        void onRefreshFailure();
    }

    /** What a provider reports when its sign-in ends. */
    public interface SignInResultListener {
        void onSignInSuccess(TokenProvider provider);

        void onSignInFailure(TokenProvider provider, Exception exception);
    }

    /** What a sign-in screen is told once the identity is federated, or the sign-in failed. */
    public interface SignInListener {
        void onSignInSuccess(SignInProvider provider);

        void onSignInFailed(SignInProvider provider, Exception exception);
    }

    private final CognitoCachingCredentialsProvider credentialsProvider;
    /**
     * Copy-on-write, so a listener may add or remove listeners while refreshToken is calling them.
     */
    private final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<RefreshListener>();

    CognitoSyncClient(Context context) {
        // The identity client needs no AWS credentials of its own. Anonymous ones let it reach the
        // identity service before any are held.
        AmazonCognitoIdentityClient identityClient =
                new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
        identityClient.setRegion(Region.getRegion(DefaultRegion.region));
        identityClient.addRequestHandler(new IdentityEndpointHandler());
        credentialsProvider = new CognitoCachingCredentialsProvider(context, null, IDENTITY_POOL_ID, null, null,
                identityClient, null);
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /** The identity id kept on the device, or null before the first federation. */
    public String getIdentityId() {
        return credentialsProvider.getCachedIdentityId();
    }

    /** Forgets the identity id, the credentials and the logins; the provider stays signed in. */
    public void signOut() {
        credentialsProvider.clear();
    }

    /** True when the identity is a signed-in user's, not an unauthenticated one. */
    public boolean isOnline() {
        Map<String, String> logins = credentialsProvider.getLogins();
        // An empty logins map counts as unauthenticated, just like null.
        return logins != null && !logins.isEmpty();
    }

    /** True when there are no credentials, or they are due for renewal. */
    public boolean isTokenExpired() {
        Date expiration = credentialsProvider.getSessionCredentitalsExpiration();
        // The threshold is in seconds: with 300, credentials that end in four minutes already
        // count as expired.
        return expiration == null || expiration.getTime() - System.currentTimeMillis()
                < credentialsProvider.getRefreshThreshold() * 1000L;
    }

    public void addRefreshListener(RefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(RefreshListener listener) {
        refreshListeners.remove(listener);
    }

    /** Federates again with the provider's token and tells the listeners; off the main thread. */
    public void refreshToken(TokenProvider provider) {
        try {
            login(provider);
        } catch (Exception e) {
            AppLog.error(TAG, "refresh token failed: " + e);
            for (RefreshListener listener : refreshListeners) {
                listener.onRefreshFailure();
            }
            return;
        }
        for (RefreshListener listener : refreshListeners) {
            listener.onRefreshSuccess();
        }
    }

    /**
     * Puts the provider's token in the logins under its domain and gets new credentials, and the
     * identity id of the user, from the identity service. Runs on the calling thread.
     */
    void login(TokenProvider provider) {
        String token = provider.refreshToken();
        // Fails before the logins are touched, so an empty token never replaces the current login.
        if (token == null || token.isEmpty()) {
            throw new IllegalStateException(provider.getProviderName() + " holds no token");
        }
        // A new map holding only this provider, so logins of other providers are dropped.
        Map<String, String> logins = new HashMap<String, String>();
        logins.put(provider.getProviderDomain(), token);
        credentialsProvider.setLogins(logins);
        // Blocking network call. The identity id logged below can differ from the one held before.
        credentialsProvider.refresh();
        AppLog.debug(TAG, "federated with " + provider.getProviderName() + ", identity " + getIdentityId());
    }
}
