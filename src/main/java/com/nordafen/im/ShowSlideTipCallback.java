package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

/**
 * Shows the slide-to-cancel tip in the normal front colour.
 */
public class ShowSlideTipCallback extends TaskRunner.CallbackTask {
    final ToolbarFragment toolbar;

    public ShowSlideTipCallback(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void callback(Exception e) {
        // Posted 3 s after the screen shows; a screen left before then has no context any more.
        if (toolbar.getContext() == null) {
            return;
        }
        ToolbarFragment.getRecordTipsText(toolbar).setText(R.string.chat_slide_record_tip);
        ToolbarFragment.getRecordTipsText(toolbar).setTextColor(toolbar.getResources().getColor(R.color.base_front));
        ToolbarFragment.getRecordTipsText(toolbar).setVisibility(View.VISIBLE);
    }
}
