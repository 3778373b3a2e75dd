/*
 * Maps pipe status callbacks to fragment states: closed to 0, connecting and connected both to 1,
 * and online to 4. States 2 and 3 never come from here; TimeoutHandler sets state 3.
 */
package com.nordafen.im;

class PipeStateListener implements PipeStatusMonitor.PipeStatusListener {
    final MainFragment fragment;

    PipeStateListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClosed() {
        MainFragment.updatePipeState(fragment, 0);
    }

    @Override
    public void onConnecting() {
        MainFragment.updatePipeState(fragment, 1);
    }

    @Override
    public void onConnected() {
        MainFragment.updatePipeState(fragment, 1);
    }

    @Override
    public void onOnline() {
        MainFragment.updatePipeState(fragment, 4);
    }
}
