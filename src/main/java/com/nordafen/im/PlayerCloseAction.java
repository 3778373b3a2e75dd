package com.nordafen.im;

import com.nordafen.im.media.video.VideoPlayerWidget;

/**
 * Confirmation dialog shown on closing the player; confirming finishes the host, cancelling does
 * nothing.
 */
public class PlayerCloseAction extends CommonDialogFragment {
    final VideoPlayerWidget playerWidget;

    public PlayerCloseAction() {
        this(null);
    }

    public PlayerCloseAction(VideoPlayerWidget playerWidget) {
        this.playerWidget = playerWidget;
    }

    @Override
    public void onOkClicked() {
        // A dialog restored after recreation has no widget; its host is the same activity.
        (playerWidget != null ? VideoPlayerWidget.getHost(playerWidget) : getActivity()).finish();
    }

    @Override
    public void onCancelClicked() {

    }
}
