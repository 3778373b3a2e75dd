package com.nordafen.im;

import com.talnero.filter.R;

/**
 * 1977: a faded picture with a rosy red tint and soft blacks.
 * Tone curves (master, red, green, blue) plus the shader raw/n1977.
 */
public class N1977Filter extends CurveFilter {

    public N1977Filter() {
        super(R.raw.n1977);
        setCurves(new int[]{0, 10, 255, 245},
                new int[]{0, 40, 128, 170, 255, 255},
                new int[]{0, 20, 128, 120, 255, 230},
                new int[]{0, 40, 128, 130, 255, 220});
    }
}
