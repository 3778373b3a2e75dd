package com.nordafen.im;

/**
 * Passes MessageService's ready signal on to the fragment that bound it.
 */
class FragmentServiceCallback implements MessageServiceFactory.ServiceReadyCallback {
    final BaseFragment fragment;

    /**
     * Keeps no state of its own and only forwards the signal.
     */
    FragmentServiceCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceReady() {
        fragment.onServiceConnected();
    }
}
