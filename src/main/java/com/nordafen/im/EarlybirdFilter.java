package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Earlybird: a faded, warm, slightly brownish old print with dark corners.
 * Tone curves (master, red, green, blue) plus the shader raw/earlybird.
 */
public class EarlybirdFilter extends CurveFilter {

    public EarlybirdFilter() {
        super(R.raw.earlybird);
        // These are pairs of in and out. The master curve lifts black to 25 and caps white at 235,
        // and blue falls the most, from 255 to 200.
        setCurves(new int[]{0, 25, 128, 140, 255, 235},
                new int[]{0, 40, 128, 160, 255, 250},
                new int[]{0, 25, 128, 130, 255, 230},
                new int[]{0, 30, 128, 100, 255, 200});
    }
}
