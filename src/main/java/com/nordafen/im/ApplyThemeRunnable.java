/*
 * Rebuilds a camera view's whole filter chain for a new theme and filter type. A running theme is
 * stopped first, and the old filter and filter group are freed. The chain is then built from fresh
 * external-texture and beauty filters, the chosen filter and any theme filter. Afterwards the
 * view's own filter becomes a plain GLFilter, and the theme is started again only if it changed.
 */
package com.nordafen.im;

import com.nordafen.im.snap.base.OESGLView;

import java.util.LinkedList;
import java.util.List;

public class ApplyThemeRunnable implements Runnable {

    final OESGLView view;
    final CameraTheme.ThemeType theme;
    final FilterFactory.FilterType filterType;

    public ApplyThemeRunnable(OESGLView glView, CameraTheme.ThemeType theme, FilterFactory.FilterType filterType) {
        this.view = glView;
        this.theme = theme;
        this.filterType = filterType;
    }

    @Override
    public void run() {
        // Compared before setTheme runs, so it tells whether this call really switches themes.
        boolean themeChanged = theme != OESGLView.getTheme(view);
        if (themeChanged) {
            OESGLView.stopThemeOf(view);
        }
        if (view.filter != null) {
            view.filter.destroy();
        }
        if (OESGLView.getFilterGroup(view) != null) {
            OESGLView.getFilterGroup(view).release();
        }
        view.setTheme(theme);
        //re-initialize filter objects after theme changed.
        OESGLView.setOesFilter(view, new ExternalTextureDrawer());
        OESGLView.setBeautyFilter(view, new BeautyFilter());
        OESGLView.getBeautyFilter(view).setLevel(OESGLView.getBeautyLevel2(view));
        view.filter = FilterFactory.createFilter(filterType);
        // Chain order is fixed: camera texture, then beauty, then the optional factory filter,
        // then the optional theme filter, which is read after setTheme.
        List<GLFilter> filterChain = new LinkedList<>();
        filterChain.add(OESGLView.getOesFilter(view));
        filterChain.add(OESGLView.getBeautyFilter(view));
        if (view.filter != null) {
            filterChain.add(view.filter);
        }
        if (OESGLView.getThemeFilter(view) != null) {
            filterChain.add(OESGLView.getThemeFilter(view));
        }
        OESGLView.setFilterGroup(view, new FilterGroup(filterChain));
        OESGLView.getFilterGroup(view).init();
        view.updateViewport();
        // The factory filter now lives inside the group, so the view's own filter slot gets a
        // plain pass-through GLFilter instead.
        view.filter = new GLFilter();
        view.filter.init();
        // A theme is started only when it changed and is not NONE, so reapplying the same theme
        // leaves its animation alone.
        if (themeChanged) {
            CameraTheme.ThemeType currentTheme = OESGLView.getTheme(view);
            if (currentTheme != CameraTheme.ThemeType.NONE) {
                OESGLView.startThemeOf(view);
            }
        }
    }
}
