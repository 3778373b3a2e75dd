package com.nordafen.im;

import com.nordafen.im.media.video.VideoPlayerWidget;

/**
 * Confirmation dialog shown on closing the player; confirming finishes the host, cancelling does
 * nothing.
 */
public class PlayerCloseAction extends CommonDialogFragment {
    final VideoPlayerWidget playerWidget;

    public PlayerCloseAction(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onOkClicked() {
        VideoPlayerWidget.getHost(playerWidget).finish();
    }

    @Override
    public void onCancelClicked() {

    }
}
