/*
 * Applies a pipe state to the main fragment by choosing the title text and attaching or detaching
 * the session-cache listener. The title defaults to the online text, which state 3 and any
 * unlisted state keep.
 */
package com.nordafen.im;

class PipeStateTask extends TaskRunner.CallbackTask {
    final MainFragment fragment;
    final int state;

    PipeStateTask(MainFragment fragment, int state) {
        this.fragment = fragment;
        this.state = state;
    }

    @Override
    public void callback(Exception exception) {
        int textResId = R.string.pipe_state_online;
        switch (this.state) {
            case 0:
                textResId = R.string.pipe_state_close;
                // Closed: cache changes reach the adapter live again.
                SessionCache.getInstance().addListener(fragment.sessionChangeListener);
                break;
            case 1:
            case 2:
                textResId = R.string.pipe_state_connecting;
                break;
            case 3:
                SessionCache.getInstance().addListener(fragment.sessionChangeListener);
                fragment.loadSessions();
                break;
            case 4:
                // Online starts a loading phase. Cache changes stop reaching the adapter and the 3
                // second timeout starts; when it fires, state 3 re-attaches the listener and
                // reloads the whole list, which picks up changes missed in the meantime.
                textResId = R.string.pipe_state_loading;
                fragment.handler.sendEmptyMessageDelayed(0x1000, 3000);
                SessionCache.getInstance().removeListener(fragment.sessionChangeListener);
                break;
        }
        // Skipped when the fragment has no activity or no title view yet.
        if (fragment.getActivity() != null && fragment.titleView != null) {
            fragment.titleView.setText(fragment.getResources().getString(textResId));
        }
    }
}
