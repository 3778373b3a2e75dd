package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Walden: brighter and washed out, with a yellow tint and light vignette.
 * Tone curves (master, red, green, blue) plus the shader raw/walden.
 */
public class WaldenFilter extends CurveFilter {

    public WaldenFilter() {
        super(R.raw.walden);
        // Only the master and blue curves are given. Red and green are null.
        setCurves(new int[]{0, 45, 128, 160, 255, 255},
                null,
                null,
                new int[]{0, 30, 128, 115, 255, 220});
    }
}
