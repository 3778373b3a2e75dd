/*
 * Base for anything that supplies a bitmap for a playback time; startTime stays -1 until set, and
 * FrameCache does not cache frames under that value.
 */
package com.nordafen.im;

import android.graphics.Bitmap;

public abstract class FrameSource {
    protected long startTime = -1;
    protected long offset = 0;
    protected long duration = 3000;
    protected int orientation = 0;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;

    public abstract Bitmap getFrame(long timestamp);

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }
}
