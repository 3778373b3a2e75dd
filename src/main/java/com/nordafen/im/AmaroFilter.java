package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Amaro: an airy picture with lifted shadows, a lighter centre and softly darkened corners.
 * Tone curves (master, red, green, blue) plus the shader raw/amaro.
 */
public class AmaroFilter extends CurveFilter {

    public AmaroFilter() {
        super(R.raw.amaro);
        // The curves are in the order the class comment lists: master, red, green, blue.
        setCurves(new int[]{0, 24, 64, 84, 128, 150, 192, 212, 255, 250},
                null,
                null,
                new int[]{0, 10, 128, 136, 255, 255});
    }
}
