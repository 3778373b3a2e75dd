package com.nordafen.im;

import com.nordafen.im.snap.base.BaseGLView;

public class DisableRenderRunnable implements Runnable {

    final BaseGLView view;

    public DisableRenderRunnable(BaseGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posted by releaseResources; on the GL thread the view then frees the recorder's window.
        BaseGLView.setViewRecording(view, false);
    }


}
