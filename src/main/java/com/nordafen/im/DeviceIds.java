package com.nordafen.im;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

public class DeviceIds {
    
    /**
     * Counts calendar day boundaries crossed, not full 24-hour spans: with 23:00 and 01:00 the
     * next day it gives 1, though only two hours passed.
     */
    public static long daysBetween(long elapsed, long old) {
        return elapsed / DateUtils.DAY_IN_MILLIS - old / DateUtils.DAY_IN_MILLIS;
    }
    
    /**
     * Returns the stored ID if it is usable; otherwise builds, stores and returns a new one as
     * "<type>.<id>". A null idType tries MAC, then ANDROID ID, then a random UUID.
     */
    public static String getDeviceId(Context context, DeviceIds2.IdType idType) {
        // Get existing device ID
        PreferenceStore prefs = new BeylaSettings(context);
        String result = prefs.getString("BEYLA_DEVICE_ID");

        // If there is no usable existing device ID, try to make one
        if (TextUtils.isEmpty(result) || DeviceIds2.isInvalidId(result) || DeviceIds2.isInvalidAndroidId(result)) {
            // Starts with no ID, so an unusable stored value is replaced
            String id = null;
            // Stays UNKNOWN only when no branch below picks an ID source.
            DeviceIds2.IdType type = DeviceIds2.IdType.UNKNOWN;
            // Asking for MAC uses only the MAC ID, with no fallback to other sources.
            if (idType == DeviceIds2.IdType.MAC) {
                id = DeviceIds2.getMacId(context);
                type = DeviceIds2.IdType.MAC;
            }
            else if (idType == null) {
                try {
                    // Try the MAC ID first.
                    if (TextUtils.isEmpty(id)) {
                        id = DeviceIds2.getMacId(context);
                        type = DeviceIds2.IdType.MAC;
                    }
                    // Can't use MAC address, so use ANDROID ID
                    if (TextUtils.isEmpty(id)) {
                        id = DeviceIds2.getAndroidId(context);
                        type = DeviceIds2.IdType.ANDROID;
                        // An invalid ANDROID ID is cleared so the UUID step below replaces it.
                        if (DeviceIds2.isInvalidAndroidId(id)) {
                            id = null;
                        }
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = DeviceIds2.createUuid();
                        type = DeviceIds2.IdType.UUID;
                    }
                }
                catch (Exception e) {
                    // Fall back to a random UUID
                    id = DeviceIds2.createUuid();
                    type = DeviceIds2.IdType.UUID;
                }
            } else {
                ArgChecker.fail("Can not support ID type:" + idType.getName());
            }
            // An empty ID is returned as null and not stored, so the next call tries again.
            if (TextUtils.isEmpty(id)) {
                result = null;
            } else {
                // Prefix the ID with its type
                result = type.getName() + "." + id;
                prefs.setString("BEYLA_DEVICE_ID", result);
            }
        }

        return result;
    }

}
