package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Lomo: the toy-camera look, saturated and contrasty with heavy dark corners.
 * Tone curves (master, red, green, blue) plus the shader raw/lomo.
 */
public class LomoFilter extends CurveFilter {

    public LomoFilter() {
        super(R.raw.lomo);
        setCurves(new int[]{0, 0, 64, 40, 128, 128, 192, 220, 255, 255},
                null,
                null,
                null);
    }
}
