package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Nashville: washed-out pastel, pink-warm highlights over bluish shadows.
 * Tone curves (master, red, green, blue) plus the shader raw/nashville.
 */
public class NashvilleFilter extends CurveFilter {

    public NashvilleFilter() {
        super(R.raw.nashville);
        setCurves(new int[]{0, 30, 128, 140, 255, 240},
                new int[]{0, 20, 128, 150, 255, 255},
                new int[]{0, 15, 128, 130, 255, 235},
                new int[]{0, 70, 128, 130, 255, 200});
    }
}
