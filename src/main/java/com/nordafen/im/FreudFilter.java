package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Freud: a contrasty, almost colourless picture with film grain.
 * Tone curves (master, red, green, blue) plus the shader raw/freud.
 */
public class FreudFilter extends CurveFilter {

    public FreudFilter() {
        super(R.raw.freud);
        // x,y pairs on 0 to 255 for the master curve: 60 drops to 40 and 190 rises to 215, which
        // raises contrast. The colour curves are null.
        setCurves(new int[]{0, 0, 60, 40, 190, 215, 255, 255},
                null,
                null,
                null);
    }
}
