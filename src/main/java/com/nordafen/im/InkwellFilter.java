package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Inkwell: black and white with a deeper contrast.
 * Tone curves (master, red, green, blue) plus the shader raw/inkwell.
 */
public class InkwellFilter extends CurveFilter {

    public InkwellFilter() {
        super(R.raw.inkwell);
        // Only the master curve is set: 64 drops to 52, 192 rises to 210.
        setCurves(new int[]{0, 0, 64, 52, 128, 128, 192, 210, 255, 255},
                null,
                null,
                null);
    }
}
