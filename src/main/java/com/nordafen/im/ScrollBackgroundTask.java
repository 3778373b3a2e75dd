/*
 * Counts the items again when it runs. Above 6 items it removes the background image and sets
 * hasLongList; otherwise it restores the image and clears the flag. Counting here also covers
 * changes made after updateBackground() queued the task.
 */
package com.nordafen.im;

class ScrollBackgroundTask extends TaskRunner.CallbackTask {
    final MainFragment fragment;

    ScrollBackgroundTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(Exception exception) {
        if (fragment.chatAdapter.getItemCount() > 6) {
            fragment.backgroundView.setBackground(null);
            fragment.hasLongList = true;
            return;
        }
        fragment.backgroundView.setBackgroundResource(R.drawable.main_session_bg);
        fragment.hasLongList = false;
    }
}
