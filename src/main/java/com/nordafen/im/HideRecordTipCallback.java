/*
 * Hides the camera tip text when the posted task calls back; the exception argument is ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

public class HideRecordTipCallback extends TaskRunner.CallbackTask {
    final ToolbarFragment toolbar;

    public HideRecordTipCallback(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void callback(Exception e) {
        // INVISIBLE keeps the text's layout space, so nearby views do not shift.
        ToolbarFragment.getCameraTipsText(toolbar).setVisibility(View.INVISIBLE);
    }
}
