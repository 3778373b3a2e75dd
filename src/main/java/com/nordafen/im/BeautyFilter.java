package com.nordafen.im;

import android.opengl.GLES20;

import com.talnero.filter.R;

/**
 * Beauty: smooths skin by blurring each pixel with those around it that have a similar colour
 * (edges, eyes and hair stay sharp), only where the colour looks like skin, and lightens a little.
 * Level 0 leaves the picture as it is; 1 to 5 smooth more and over a wider radius.
 */
public class BeautyFilter extends ImageFilter {

    private static final int MAX_LEVEL = 5;

    /**
     * Volatile because setLevel may run on any thread while each frame reads the level on the
     * drawing thread.
     */
    private volatile int level = 0;

    private int strengthLocation;
    private int texelStepLocation;

    public BeautyFilter() {
        super(R.raw.beauty_v, R.raw.beauty_f);
    }

    /**
     * May be called from any thread; takes effect with the next frame.
     */
    public void setLevel(int level) {
        // Out-of-range levels are clamped: -3 becomes 0 and 9 becomes 5.
        this.level = Math.max(0, Math.min(MAX_LEVEL, level));
    }

    @Override
    protected void onInit() {
        strengthLocation = getUniformLocation("uStrength");
        texelStepLocation = getUniformLocation("uTexelStep");
    }

    @Override
    protected void onDrawArraysPre() {
        // Read once so that strength and radius in one frame come from the same level.
        int current = level;
        // The sample ring widens with the level: 2 pixels at level 1, 6 at level 5.
        float radius = 1.0f + current;
        int width = inputWidth > 0 ? inputWidth : outputWidth;
        int height = inputHeight > 0 ? inputHeight : outputHeight;
        // Strength runs from 0 at level 0 to 1 at level 5, so level 2 gives 0.4.
        GLES20.glUniform1f(strengthLocation, (float) current / MAX_LEVEL);
        // The step is in texture coordinates: level 2 on a 1080-wide input gives 3/1080. A zero
        // size sends 0 instead of an infinite step.
        GLES20.glUniform2f(texelStepLocation, width > 0 ? radius / width : 0.0f, height > 0 ? radius / height : 0.0f);
    }
}
