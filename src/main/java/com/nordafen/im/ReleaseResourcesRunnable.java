/*
 * Frees the view's filter group and its filter, then clears both references.
 */
package com.nordafen.im;

import com.nordafen.im.snap.base.OESGLView;

public class ReleaseResourcesRunnable implements Runnable {

    final OESGLView view;

    public ReleaseResourcesRunnable(OESGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The isReleased check keeps a group that was already released from being released twice.
        if (OESGLView.getFilterGroup(view) != null && !OESGLView.getFilterGroup(view).isReleased()) {
            OESGLView.getFilterGroup(view).release();
        }
        OESGLView.setFilterGroup(view, (FilterGroup) null);
        if (view.filter != null) {
            view.filter.destroy();
        }
        // Cleared so later code sees no filter rather than a destroyed one.
        view.filter = null;
    }


}
