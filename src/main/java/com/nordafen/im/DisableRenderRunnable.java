package com.nordafen.im;

import com.nordafen.im.snap.base.BaseGLView;

public class DisableRenderRunnable implements Runnable {

    final BaseGLView view;

    public DisableRenderRunnable(BaseGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Clears the recording flag on the view, mirroring EnableRenderRunnable.
        BaseGLView.setViewRecording(view, false);
    }


}
