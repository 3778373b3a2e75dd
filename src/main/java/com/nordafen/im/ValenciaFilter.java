package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Valencia: a faded, warm, slightly yellow picture with low contrast.
 * Tone curves (master, red, green, blue) plus the shader raw/valencia.
 */
public class ValenciaFilter extends CurveFilter {

    public ValenciaFilter() {
        super(R.raw.valencia);
        // The green curve is null. Master, red and blue are given, in that order.
        setCurves(new int[]{0, 25, 128, 135, 255, 240},
                new int[]{0, 20, 128, 145, 255, 255},
                null,
                new int[]{0, 20, 128, 118, 255, 225});
    }
}
