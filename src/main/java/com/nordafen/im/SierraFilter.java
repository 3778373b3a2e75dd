package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Sierra: faded, soft and warm, with a gentle vignette.
 * Tone curves (master, red, green, blue) plus the shader raw/sierra.
 */
public class SierraFilter extends CurveFilter {

    public SierraFilter() {
        super(R.raw.sierra);
        // Red and blue have only two (input, output) pairs: blue runs from 30 at black to 215 at
        // white.
        setCurves(new int[]{0, 35, 128, 140, 255, 225},
                new int[]{0, 20, 255, 245},
                null,
                new int[]{0, 30, 255, 215});
    }
}
