package com.nordafen.im;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign-in manager: which provider the user is signed in with, and the join of a sign-in
 * screen to a provider. The screen first sets its LoginResultHandler, then binds a provider to its
 * sign-in button; the provider reports to a {@link SignInResultAdapter}, which federates the
 * identity before telling the handler.
 */
public class CredentialsHolder {
    private static CredentialsHolder instance;

    private final Map<Class, TokenProvider> providers = new HashMap<Class, TokenProvider>();
    private volatile TokenProvider tokenProvider;
    private boolean restoreTried;
    private Activity activity;
    private LoginResultHandler resultHandler;

    public static synchronized CredentialsHolder getInstance() {
        if (instance == null) {
            instance = new CredentialsHolder();
        }
        return instance;
    }

    /**
     * The provider the user signed in with. After a restart, a signed-in user's Cognito session
     * that is still cached (or can be refreshed) signs the provider back in, once.
     */
    public TokenProvider getTokenProvider() {
        synchronized (this) {
            // restoreTried limits the restore to one attempt, even when Cognito turns out not to
            // be signed in. The lock keeps two callers from both trying.
            if (tokenProvider == null && !restoreTried && UserCenter.getInstance().hasCredentials()) {
                restoreTried = true;
                CognitoSignInProvider cognito = CognitoSignInProvider.getInstance();
                if (cognito.isAuthenticated()) {
                    setTokenProvider(cognito);
                }
            }
        }
        // This is read outside the lock; the field is volatile, so a provider set on another
        // thread is seen here.
        return tokenProvider;
    }

    public void setTokenProvider(TokenProvider provider) {
        // The provider is kept by its class, so initializeSignInButton can later bind this same
        // provider to a button.
        providers.put(provider.getClass(), provider);
        tokenProvider = provider;
    }

    /**
     * Signs the provider out (the Cognito one when none was restored yet, so its cached session
     * goes too) and forgets the identity's credentials.
     */
    public synchronized void signOut() {
        TokenProvider provider = tokenProvider != null ? tokenProvider : CognitoSignInProvider.getInstance();
        tokenProvider = null;
        provider.signOut();
        // Signing out the provider alone leaves the federated identity in place; this call drops
        // its credentials too.
        CognitoManager.getInstance().getIdentityManager().signOut();
    }

    /** The screen whose sign-in button is bound next, and where its outcome goes. */
    public void setResultHandler(Activity activity, LoginResultHandler handler) {
        this.activity = activity;
        this.resultHandler = handler;
    }

    /** As {@link #setResultHandler}. */
    public void init(Activity activity, LoginResultHandler handler) {
        setResultHandler(activity, handler);
    }

    /** As {@link #setResultHandler}. */
    public void setLoginResultHandler(Activity activity, LoginResultHandler handler) {
        setResultHandler(activity, handler);
    }

    /**
     * Binds the provider of that class to the button of the screen set last: the one set with
     * {@link #setTokenProvider}, or the shared Cognito provider.
     */
    public View.OnClickListener initializeSignInButton(Class providerClass, View signInButton) {
        TokenProvider provider = providers.get(providerClass);
        // Only the Cognito provider is made on demand; any other provider must have been set with
        // setTokenProvider first.
        if (provider == null && providerClass == CognitoSignInProvider.class) {
            provider = CognitoSignInProvider.getInstance();
            providers.put(providerClass, provider);
        }
        if (provider == null) {
            throw new IllegalArgumentException("no sign-in provider " + providerClass.getName());
        }
        // The activity and handler are the ones from the last setResultHandler call, so the screen
        // must call that before binding its button.
        return provider.createClickListener(activity, signInButton, new SignInResultAdapter(resultHandler));
    }

    /** As {@link #initializeSignInButton}. */
    public View.OnClickListener register(Class providerClass, View signInButton) {
        return initializeSignInButton(providerClass, signInButton);
    }

    /** As {@link #initializeSignInButton}. */
    public View.OnClickListener getTokenProvider(Class providerClass, View signInButton) {
        return initializeSignInButton(providerClass, signInButton);
    }
}
