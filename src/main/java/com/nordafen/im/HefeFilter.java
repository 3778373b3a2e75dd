package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Hefe: strong contrast, rich warm colours and burnt edges.
 * Tone curves (master, red, green, blue) plus the shader raw/hefe.
 */
public class HefeFilter extends CurveFilter {

    public HefeFilter() {
        super(R.raw.hefe);
        // Curves are input, output pairs: master takes 64 to 48 and 192 to 220, steepening the
        // midtones.
        setCurves(new int[]{0, 0, 64, 48, 128, 135, 192, 220, 255, 255},
                new int[]{0, 0, 128, 140, 255, 255},
                null,
                new int[]{0, 0, 128, 118, 255, 240});
    }
}
