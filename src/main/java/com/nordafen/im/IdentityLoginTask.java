package com.nordafen.im;

/**
 * Federates a provider's sign-in in the background; on the main thread the provider becomes the
 * signed-in one and the handler is told either way.
 */
class IdentityLoginTask extends TaskRunner.BackgroundTask {
    final SignInResultAdapter adapter;
    final TokenProvider provider;

    IdentityLoginTask(SignInResultAdapter adapter, TokenProvider provider) {
        this.adapter = adapter;
        this.provider = provider;
    }

    @Override
    public void execute() {
        CognitoManager.getInstance().getSyncClient().login(provider);
    }

    @Override
    public void callback(Exception e) {
        // The provider becomes the signed-in one only on success, and before the handler hears of
        // it.
        if (e == null) {
            CredentialsHolder.getInstance().setTokenProvider(provider);
        }
        // With no handler the sign-in still takes effect; only the report is skipped.
        if (adapter.handler == null) {
            return;
        }
        if (e == null) {
            adapter.handler.onSignInSuccess(provider);
        } else {
            adapter.handler.onSignInFailed(provider, e);
        }
    }
}
