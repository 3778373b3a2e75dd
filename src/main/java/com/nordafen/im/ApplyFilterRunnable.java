/*
 * Swaps the view's current filter for a new one built from the filter type, then refreshes the
 * viewport. It is a Runnable so it can be posted wherever the view's filter may be touched.
 */
package com.nordafen.im;

import com.nordafen.im.snap.base.BaseGLView;

public class ApplyFilterRunnable implements Runnable {

    final BaseGLView view;
    final FilterFactory.FilterType filterType;

    public ApplyFilterRunnable(BaseGLView view, FilterFactory.FilterType filterType) {
        this.view = view;
        this.filterType = filterType;
    }

    @Override
    public void run() {
        if (view.filter != null) {
            view.filter.destroy();
        }
        // Cleared before the factory call so that, if createFilter throws, the view is not left
        // holding a destroyed filter.
        view.filter = null;
        view.filter = FilterFactory.createFilter(filterType);
        if (view.filter != null) {
            view.filter.init();
        }
        view.updateViewport();
    }


}
