/*
 * Video playback callback for the flash screen: on a play state change it shows the menu, hides
 * the video view and passes the flash screen to the flash callback if one is set.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.main.flash.FlashView;
import com.nordafen.im.main.flash.TextureVideoView;

public class FlashVideoListener implements TextureVideoView.VideoPlayCallback {
    final FlashView flashView;

    public FlashVideoListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onPlayStateChanged() {
        FlashView.getMenuView(this.flashView).setVisibility(View.VISIBLE);
        FlashView.getVideoView(this.flashView).setVisibility(View.GONE);
        if (FlashView.getFlashCallback(this.flashView) != null) {
            FlashView.getFlashCallback(this.flashView).onFlashAction(FlashView.getFlashScreen(this.flashView));
        }
    }
}
