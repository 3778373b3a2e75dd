package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Sakura: a bright picture in soft cherry-blossom pink.
 * Tone curves (master, red, green, blue) plus the shader raw/sakura.
 */
public class SakuraFilter extends CurveFilter {

    public SakuraFilter() {
        super(R.raw.sakura);
        // Each array is (input, output) pairs on 0–255; green is held to 130 at mid and 245 at
        // white.
        setCurves(new int[]{0, 20, 128, 150, 255, 255},
                new int[]{0, 15, 128, 150, 255, 255},
                new int[]{0, 0, 128, 130, 255, 245},
                new int[]{0, 15, 128, 145, 255, 255});
    }
}
