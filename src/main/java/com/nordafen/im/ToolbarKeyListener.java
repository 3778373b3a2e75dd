/*
 * Closes a bottom tool view when back is pressed while the listened view has key focus.
 */
package com.nordafen.im;

import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.snap.filter.CommonBottomToolView;
import com.nordafen.im.snap.record.ToolbarFragment;

public class ToolbarKeyListener implements View.OnKeyListener {
    final ToolbarFragment toolbar;
    final CommonBottomToolView view;

    public ToolbarKeyListener(ToolbarFragment toolbar, CommonBottomToolView view) {
        this.toolbar = toolbar;
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the down event is consumed; the matching back up event returns false and goes on to
        // other handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            view.hide();
            view.clearFocus();
            consumed = true;
        }
        return consumed;
    }
}
