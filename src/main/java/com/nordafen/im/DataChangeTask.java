/*
 * Applies one session-cache change to the main fragment's adapter once the RecyclerView has
 * finished any layout pass. execute() polls the view's layout flags, then callback() switches on
 * the change type. It adds, updates, removes or refreshes the session, and re-checks the
 * background for the types that can change the item count.
 */
package com.nordafen.im;

class DataChangeTask extends TaskRunner.BackgroundTask {
    final SessionCache.SessionListener.ChangeType changeType;
    final DataChangeListener listener;
    final ChatSession item;

    DataChangeTask(DataChangeListener listener, SessionCache.SessionListener.ChangeType changeType, ChatSession item) {
        this.listener = listener;
        this.changeType = changeType;
        this.item = item;
    }

    @Override
    public void callback(Exception exception) {
        switch (this.changeType) {
            case INSERT:
                // The first insert also tells the pending OnSessionListener that sessions exist.
                // The listener is then cleared, so this report happens once and not on every later
                // insert.
                listener.fragment.chatAdapter.addSession(item);
                if (listener.fragment.sessionListener != null) {
                    listener.fragment.sessionListener.onSessionsLoaded(true);
                    listener.fragment.sessionListener = null;
                }
                listener.fragment.updateBackground();
                break;
            case UPDATE:
                // An update does not change the item count, so the background check is skipped.
                listener.fragment.chatAdapter.updateSession(item);
                break;
            case DELETE:
                listener.fragment.chatAdapter.removeSession(item);
                listener.fragment.updateBackground();
                break;
            case REFRESH:
                listener.fragment.chatAdapter.refreshSession(item);
                listener.fragment.updateBackground();
                break;
        }
    }

    @Override
    public void execute() throws InterruptedException {
        // Wait until the list is no longer laying out before the adapter is touched.
        while (listener.fragment.chatView.isComputingLayout() || listener.fragment.chatView.isInLayout()) {
            // Polls every 50 ms. An interrupt ends the wait by throwing InterruptedException out
            // of execute().
            Thread.sleep(50);
        }
    }
}
