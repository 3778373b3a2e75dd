/*
 * Rebuilds the view's filter chain for a chosen effect. It pauses the player, destroys the old
 * group and creates new clock and particle filters. The new FilterGroup is built from the clock
 * filter, the effect filter when the factory returns one, and the particle filter. Then it
 * initialises the group, updates the viewport and restarts the player.
 */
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
        // Both player steps are skipped when the view has no player, so the chain can still be
        // built.
        if (PreviewSurfaceView.getPlayer(view) != null) {
            PreviewSurfaceView.getPlayer(view).pause();
        }
        if (PreviewSurfaceView.getFilterGroup(view) != null) {
            PreviewSurfaceView.getFilterGroup(view).destroy();
        }
        // -1: the next overlay frame goes into a new texture for the new chain.
        PreviewSurfaceView.setFrameIndex(view, -1);
        PreviewSurfaceView.setClockFilter(view, new ExternalTextureDrawer());
        PreviewSurfaceView.setParticleFilter(view, new ParticleFilter());

        // Order matters: the video first, then the effect if there is one, then particles.
        List<GLFilter> filters = new LinkedList<GLFilter>();
        filters.add(PreviewSurfaceView.getClockFilter(view));
        // A null from the factory leaves out the effect stage, and the chain then has two filters.
        PreviewSurfaceView.setEffectFilter(view, FilterFactory.createFilter(callback));
        if (PreviewSurfaceView.getEffectFilter(view) != null) {
            filters.add(PreviewSurfaceView.getEffectFilter(view));
        }
        filters.add(PreviewSurfaceView.getParticleFilter(view));
        PreviewSurfaceView.setFilterGroup(view, new FilterGroup(filters));
        // init runs only after every filter is in the group, and before the viewport update and
        // the player restart.
        PreviewSurfaceView.getFilterGroup(view).init();
        view.updateViewport();
        if (PreviewSurfaceView.getPlayer(view) != null) {
            PreviewSurfaceView.getPlayer(view).start();
        }
    }
}
