/*
 * Switches the record tip to the release-to-cancel message in the alarm red color and shows it;
 * the exception argument is ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

public class ShowReleaseCancelCallback extends TaskRunner.CallbackTask {
    final ToolbarFragment toolbar;

    public ShowReleaseCancelCallback(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void callback(Exception e) {
        ToolbarFragment.getRecordTipsText(toolbar).setText(R.string.chat_release_cancel_tip);
        ToolbarFragment.getRecordTipsText(toolbar).setTextColor(toolbar.getResources().getColor(R.color.chat_alarm_red_text));
        // Visibility is set after the text and color, so the tip appears already updated.
        ToolbarFragment.getRecordTipsText(toolbar).setVisibility(View.VISIBLE);
    }
}
