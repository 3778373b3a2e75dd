package com.nordafen.im;

import com.talnero.filter.R;

/**
 * Kevin (Kelvin): a strong warm, orange colour temperature.
 * Tone curves (master, red, green, blue) plus the shader raw/kevin_new.
 */
public class KevinFilter extends CurveFilter {

    public KevinFilter() {
        super(R.raw.kevin_new);
        // No master curve; red 80 rises to 110, blue 128 drops to 90 and white to 190.
        setCurves(null,
                new int[]{0, 0, 80, 110, 160, 200, 255, 255},
                new int[]{0, 0, 128, 128, 255, 240},
                new int[]{0, 0, 128, 90, 255, 190});
    }
}
