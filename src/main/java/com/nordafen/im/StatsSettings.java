package com.nordafen.im;

import android.content.Context;

/**
 * Preference store of the stats code, kept under the file name "stats_settings" (event serial
 * numbers).
 */
public class StatsSettings extends PreferenceStore {
    public StatsSettings(Context context) {
        // The file name; every StatsSettings shares this one file.
        super(context, "stats_settings");
    }
}
