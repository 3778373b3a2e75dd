/*
 * Loads the cache's display sessions and shows them. execute() copies them into a list owned by
 * the task. callback() then hides the progress view, gives the list to the adapter, re-checks the
 * background and tells any session listener whether the list is non-empty.
 */
package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

class SessionLoadTask extends TaskRunner.BackgroundTask {
    final MainFragment fragment;
    private List<ChatSession> sessions;

    SessionLoadTask(MainFragment fragment) {
        this.sessions = new ArrayList();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        this.sessions.addAll(SessionCache.getInstance().getDisplaySessions());
    }

    @Override
    public void callback(Exception exception) {
        boolean hasSessions = false;
        fragment.progressView.setShowing(false);
        fragment.chatAdapter.setSessions(this.sessions);
        fragment.updateBackground();
        // Unlike an INSERT in DataChangeTask, this does not clear the listener, so every load
        // reports.
        if (fragment.sessionListener != null) {
            MainFragment.OnSessionListener listener = fragment.sessionListener;
            if (!this.sessions.isEmpty()) {
                hasSessions = true;
            }
            listener.onSessionsLoaded(hasSessions);
        }
    }
}
