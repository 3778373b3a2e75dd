package com.nordafen.im;

import android.content.Context;
import android.util.Pair;

/**
 * Screen size as one (width, height) pair in pixels.
 */
public class ScreenUtils {

    /**
     * Width first, then height, both in pixels as DensityUtil gives them.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        return new Pair<>(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context));
    }
}
