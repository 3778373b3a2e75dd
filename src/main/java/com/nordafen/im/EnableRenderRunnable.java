package com.nordafen.im;

import com.nordafen.im.snap.base.BaseGLView;

public class EnableRenderRunnable implements Runnable {

    final BaseGLView view;

    public EnableRenderRunnable(BaseGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Sets recording on the view; presumably posted to run on the GL thread.
        BaseGLView.setViewRecording(view, true);
    }


}
