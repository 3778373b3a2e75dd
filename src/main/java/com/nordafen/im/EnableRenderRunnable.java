package com.nordafen.im;

import com.nordafen.im.snap.base.BaseGLView;

public class EnableRenderRunnable implements Runnable {

    final BaseGLView view;

    public EnableRenderRunnable(BaseGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posted by prepareRecording; on the GL thread the view then makes the recorder's window.
        BaseGLView.setViewRecording(view, true);
    }


}
