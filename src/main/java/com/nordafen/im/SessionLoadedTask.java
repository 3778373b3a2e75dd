/*
 * Finishes a group fetch started by refreshSessions(true), and hides the progress view either way.
 * A null list means failure: the retry dialog opens and the syncing flag stays set, so a retry
 * fetches again. Otherwise syncing ends, storage and the S3 config are reset, and any session
 * listener learns whether the list has entries; only the list's size is used here.
 */
package com.nordafen.im;

import java.util.List;

class SessionLoadedTask extends TaskRunner.CallbackTask {
    final SessionListCallback callback;
    final List sessions;

    SessionLoadedTask(SessionListCallback callback, List sessions) {
        this.callback = callback;
        this.sessions = sessions;
    }

    @Override
    public void callback(Exception exception) {
        boolean hasSessions = true;
        callback.fragment.progressView.setShowing(false);
        if (this.sessions == null) {
            callback.fragment.showRetryDialog();
            return;
        }
        UserCenter.getInstance().setSyncing(false);
        callback.fragment.storage.reset();
        TransferManager.getInstance().refreshS3Config();
        if (callback.fragment.sessionListener != null) {
            MainFragment.OnSessionListener listener = callback.fragment.sessionListener;
            if (this.sessions.size() <= 0) {
                hasSessions = false;
            }
            listener.onSessionsLoaded(hasSessions);
        }
    }
}
