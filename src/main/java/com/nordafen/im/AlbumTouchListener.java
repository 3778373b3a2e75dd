/*
 * Passes every touch on the view to the pager's gesture detector and returns false, so the event
 * is not consumed and normal touch handling continues.
 */
package com.nordafen.im;

import android.view.MotionEvent;
import android.view.View;

import com.nordafen.im.media.viewer.AlbumPagers;

public class AlbumTouchListener implements View.OnTouchListener {
    final AlbumPagers pagers;

    public AlbumTouchListener(AlbumPagers pagers) {
        this.pagers = pagers;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        AlbumPagers.getGestureDetector(pagers).onTouchEvent(motionEvent);
        return false;
    }
}
