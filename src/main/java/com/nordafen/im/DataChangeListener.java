/*
 * Forwards each session-cache change to a DataChangeTask run through TaskRunner with
 * ThreadMode.SINGLE, keeping the fragment reference so the task can reach the fragment's list and
 * adapter.
 */
package com.nordafen.im;

class DataChangeListener implements SessionCache.SessionListener {
    final MainFragment fragment;

    DataChangeListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(ChangeType changeType, ChatSession session) {
        TaskRunner.execute(TaskRunner.ThreadMode.SINGLE, new DataChangeTask(this, changeType, session));
    }
}
