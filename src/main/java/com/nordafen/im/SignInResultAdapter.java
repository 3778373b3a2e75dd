package com.nordafen.im;

/**
 * Between a provider and a sign-in screen's handler: a provider's sign-in is federated with the
 * identity pool in the background before the handler hears of it; a failure goes straight on.
 */
public class SignInResultAdapter implements CognitoSyncClient.SignInResultListener {
    final LoginResultHandler handler;

    public SignInResultAdapter(LoginResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSignInSuccess(TokenProvider provider) {
        // Success reaches the handler only after IdentityLoginTask federates it in the background.
        TaskRunner.execute(new IdentityLoginTask(this, provider));
    }

    @Override
    public void onSignInFailure(TokenProvider provider, Exception exception) {
        // Failures skip federation; with no handler they are dropped.
        if (handler != null) {
            handler.onSignInFailed(provider, exception);
        }
    }
}
