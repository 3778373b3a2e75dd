package com.nordafen.im;

import com.talnero.media.video.preview.PreviewSurfaceView;

import java.util.LinkedList;
import java.util.List;

public class StartRunnable implements Runnable {

    final PreviewSurfaceView view;
    final FilterFactory.FilterType callback;

    public StartRunnable(PreviewSurfaceView view, FilterFactory.FilterType callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Playback is paused while the filter chain is rebuilt and resumed afterwards.
        if (PreviewSurfaceView.getPlayer(view) != null) {
            PreviewSurfaceView.getPlayer(view).pause();
        }
        if (PreviewSurfaceView.getFilterGroup(view) != null) {
            PreviewSurfaceView.getFilterGroup(view).destroy();
        }
        // -1 resets the frame counter for the new chain.
        PreviewSurfaceView.setFrameIndex(view, -1);
        PreviewSurfaceView.setClockFilter(view, new PlaybackClock());
        PreviewSurfaceView.getClockFilter(view).setMode(3);
        PreviewSurfaceView.setParticleFilter(view, new ParticleFilter());

        // Order matters: clock first, then the effect if there is one, then particles.
        List<Filter> filters = new LinkedList<Filter>();
        filters.add(PreviewSurfaceView.getClockFilter(view));
        PreviewSurfaceView.setEffectFilter(view, FilterFactory.createFilter(callback));
        if (PreviewSurfaceView.getEffectFilter(view) != null) {
            // Adds the applied filter, not the effect filter checked above.
            filters.add(PreviewSurfaceView.getAppliedFilter(view));
        }
        filters.add(PreviewSurfaceView.getParticleFilter(view));
        PreviewSurfaceView.setFilterGroup(view, new FilterGroup(filters));
        PreviewSurfaceView.getFilterGroup(view).init();
        view.refresh();
        if (PreviewSurfaceView.getPlayer(view) != null) {
            PreviewSurfaceView.getPlayer(view).start();
        }
    }
}
