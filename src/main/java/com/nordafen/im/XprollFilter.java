package com.nordafen.im;

import com.talnero.filter.R;

/**
 * X-Pro II: cross-processed film, contrasty warm-green highlights over blue-tinted shadows, dark corners.
 * Tone curves (master, red, green, blue) plus the shader raw/xproii_filter_shader.
 */
public class XprollFilter extends CurveFilter {

    public XprollFilter() {
        super(R.raw.xproii_filter_shader);
        // The master curve is null. Red and green take ten values each, blue six.
        setCurves(null,
                new int[]{0, 0, 64, 40, 128, 135, 192, 225, 255, 255},
                new int[]{0, 0, 64, 45, 128, 130, 192, 215, 255, 255},
                new int[]{0, 40, 128, 125, 255, 210});
    }
}
