package com.nordafen.im;

import android.opengl.GLES20;

import com.talnero.filter.R;

/**
 * Beauty by a bilateral filter: each pixel becomes the average of a 5 x 5 neighbourhood weighted
 * by distance and by likeness of colour, which evens out skin and keeps edges; a fixed strength
 * over the whole picture.
 */
public class BeautyFilter2 extends ImageFilter {

    /**
     * Pixels between two samples of the neighbourhood.
     */
    private static final float SAMPLE_SPACING = 2.0f;

    private int texelStepLocation;

    public BeautyFilter2() {
        super(R.raw.bilateral_v, R.raw.bilateral_f);
    }

    @Override
    protected void onInit() {
        texelStepLocation = getUniformLocation("uTexelStep");
    }

    @Override
    protected void onDrawArraysPre() {
        // The output size stands in until an input size is set.
        int width = inputWidth > 0 ? inputWidth : outputWidth;
        int height = inputHeight > 0 ? inputHeight : outputHeight;
        // Two pixels in texture coordinates, for example 2/720 on a 720-wide input. A zero size
        // gives 0 instead of an infinite step.
        GLES20.glUniform2f(texelStepLocation, width > 0 ? SAMPLE_SPACING / width : 0.0f,
                height > 0 ? SAMPLE_SPACING / height : 0.0f);
    }
}
