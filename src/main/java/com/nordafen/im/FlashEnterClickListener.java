/*
 * Click handler for the flash ad itself: it runs the ad's action with the source from_flash and
 * reports the click to AdStats.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class FlashEnterClickListener implements View.OnClickListener {
    final FlashView flashView;

    public FlashEnterClickListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onClick(View v) {
        // An action type of 0 skips both the command and the click report.
        if (FlashView.getAdItem(this.flashView).getAction().getType() != 0) {
            CommandExecutor.executeWithSource(FlashView.getContext2(this.flashView), FlashView.getAdItem(this.flashView).getId(), FlashView.getAdItem(this.flashView).getAction().getType(), FlashView.getAdItem(this.flashView).getAction().getParam(), "from_flash");
            AdStats.instance.withCaller("FlashView.mEnterClickListener.onClick").reportClick(FlashView.getAdItem(this.flashView));
        }
    }
}
