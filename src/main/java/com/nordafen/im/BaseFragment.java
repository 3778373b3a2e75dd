package com.nordafen.im;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. Once its view exists it binds MessageService and then calls
 * onServiceConnected, where subclasses register their message listeners; the binding is released
 * in onDestroy.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The local stores of the signed-in user, reset after a cloud sync.
     */
    protected final LocalStores storage = new LocalStores();

    /**
     * Tracks the bind so onDestroy unbinds only once, and only after a bind.
     */
    private boolean serviceBound = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs again when the view is recreated, but the fragment binds only once.
        if (!serviceBound) {
            serviceBound = true;
            // The callback holds this fragment, which then gets onServiceConnected.
            MessageServiceFactory.bind(getActivity().getApplicationContext(), new FragmentServiceCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        if (serviceBound) {
            serviceBound = false;
            MessageServiceFactory.unbind(getActivity().getApplicationContext());
        }
        super.onDestroy();
    }

    /**
     * Called on the main thread once MessageService is bound.
     */
    public void onServiceConnected() {
    }

    /**
     * Reopens the message database for the signed-in user and reloads the caches built on it.
     */
    protected static class LocalStores {
        public void reset() {
            // Passes on to UserCenter, which does the reopening.
            UserCenter.getInstance().resetLocalStores();
        }
    }
}
