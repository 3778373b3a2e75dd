package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Brannan: hard contrast, muted colours and a metallic yellow-green cast in the highlights.
 * Tone curves (master, red, green, blue) plus the shader raw/brannan.
 */
public class BrannanFilter extends CurveFilter {

    public BrannanFilter() {
        super(R.raw.brannan);
        // Master has five points and red, green and blue two each, given as x, y pairs from 0 to
        // 255.
        setCurves(new int[]{0, 0, 64, 50, 128, 132, 192, 215, 255, 255},
                new int[]{0, 30, 255, 245},
                new int[]{0, 20, 255, 250},
                new int[]{0, 40, 255, 220});
    }
}
