/*
 * Preference store opened with the name "beyla_settings"; DeviceIds saves its device id here.
 */
package com.nordafen.im;

import android.content.Context;

public class BeylaSettings extends PreferenceStore {
    public BeylaSettings(Context context) {
        super(context, "beyla_settings");
    }
}
