package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Hudson: a cool, bright, bluish picture with lighter shadows and a soft vignette.
 * Tone curves (master, red, green, blue) plus the shader raw/hudson.
 */
public class HudsonFilter extends CurveFilter {

    public HudsonFilter() {
        super(R.raw.hudson);
        // Input, output pairs: master lifts black from 0 to 20, blue to 30; red caps white at 235.
        setCurves(new int[]{0, 20, 128, 145, 255, 255},
                new int[]{0, 0, 128, 118, 255, 235},
                null,
                new int[]{0, 30, 128, 150, 255, 255});
    }
}
