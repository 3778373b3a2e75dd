package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Rise: a soft warm glow with gentle contrast and a lighter centre.
 * Tone curves (master, red, green, blue) plus the shader raw/rise.
 */
public class RiseFilter extends CurveFilter {

    public RiseFilter() {
        super(R.raw.rise);
        // Each array is (input, output) pairs on 0–255; the master lifts black to 25 and mids to
        // 145.
        setCurves(new int[]{0, 25, 128, 145, 255, 250},
                new int[]{0, 10, 128, 145, 255, 255},
                null,
                new int[]{0, 0, 128, 120, 255, 235});
    }
}
