package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Toaster: a burnt orange glow in the centre fading to dark reddish-brown corners.
 * Tone curves (master, red, green, blue) plus the shader raw/toaster2_filter_shader.
 */
public class Toaster2Filter extends CurveFilter {

    public Toaster2Filter() {
        super(R.raw.toaster2_filter_shader);
        // No master curve is passed. The arrays give red, green and blue, in that order.
        setCurves(null,
                new int[]{0, 40, 128, 170, 255, 255},
                new int[]{0, 10, 128, 120, 255, 225},
                new int[]{0, 0, 128, 90, 255, 180});
    }
}
