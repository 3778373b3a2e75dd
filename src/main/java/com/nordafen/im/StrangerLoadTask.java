/*
 * Loads stranger sessions through the fragment in execute and hands them to the fragment's adapter
 * in callback.
 */
package com.nordafen.im;

import com.nordafen.im.stranger.StrangerFragment;

import java.util.ArrayList;
import java.util.List;

public class StrangerLoadTask extends TaskRunner.BackgroundTask {
    final StrangerFragment fragment;
    /**
     * Starts empty, so callback passes an empty list if execute never replaced it.
     */
    private List<ChatSession> sessions = new ArrayList<ChatSession>();

    public StrangerLoadTask(StrangerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        sessions = StrangerFragment.getSessionsFrom(fragment);
    }

    @Override
    public void callback(Exception exception) {
        // The exception argument is ignored, and the stored list is applied either way.
        StrangerFragment.getAdapterFrom(fragment).setSessions(sessions);
    }
}
