package com.nordafen.im;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Device identifiers: the app's stored device id ("<type>.<id>", see getDeviceId) and the raw
 * hardware and system ids it is made from.
 */
public class DeviceIds {
    /** Placeholder MAC values the platform reports when the real address is hidden. */
    private static final Set<String> INVALID_MAC_IDS = new HashSet<>(Arrays.asList(
            "020000000000", "000000000000"));
    /** ANDROID_ID shared by many devices of one old Android release. */
    private static final String INVALID_ANDROID_ID = "9774d56d682e549c";

    /**
     * Source of a device id; its name is the prefix of the stored id.
     */
    public enum IdType {
        MAC("mac", 1), ANDROID("android", 2), UUID("uuid", 3), UNKNOWN("unknown", 0);

        private final String name;
        private final int type;

        IdType(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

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
    public static String getDeviceId(Context context, IdType idType) {
        // Get existing device ID
        PreferenceStore prefs = new BeylaSettings(context);
        String result = prefs.getString("BEYLA_DEVICE_ID");

        // If there is no usable existing device ID, try to make one
        if (TextUtils.isEmpty(result) || isInvalidId(result) || isInvalidAndroidId(result)) {
            // Starts with no ID, so an unusable stored value is replaced
            String id = null;
            // Stays UNKNOWN only when no branch below picks an ID source.
            IdType type = IdType.UNKNOWN;
            // Asking for MAC uses only the MAC ID, with no fallback to other sources.
            if (idType == IdType.MAC) {
                id = getMacId(context);
                type = IdType.MAC;
            }
            else if (idType == null) {
                try {
                    // Try the MAC ID first.
                    if (TextUtils.isEmpty(id)) {
                        id = getMacId(context);
                        type = IdType.MAC;
                    }
                    // Can't use MAC address, so use ANDROID ID
                    if (TextUtils.isEmpty(id)) {
                        id = getAndroidId(context);
                        type = IdType.ANDROID;
                        // An invalid ANDROID ID is cleared so the UUID step below replaces it.
                        if (isInvalidAndroidId(id)) {
                            id = null;
                        }
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = createUuid();
                        type = IdType.UUID;
                    }
                }
                catch (Exception e) {
                    // Fall back to a random UUID
                    id = createUuid();
                    type = IdType.UUID;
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

    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceId(context, null);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Wi-Fi MAC address as reported by the system, e.g. "02:00:00:00:00:00" where it is hidden;
     * null when it cannot be read.
     */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * The MAC address as an id: lower-case hex without separators; null when there is no usable
     * address.
     */
    public static String getMacId(Context context) {
        String mac = getMac(context);
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        String id = mac.replace(":", "").toLowerCase(Locale.US);
        return INVALID_MAC_IDS.contains(id) ? null : id;
    }

    /**
     * IMEI; null without READ_PHONE_STATE or where the platform no longer gives it out.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String createUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Hardware serial number; null where the platform hides it.
     */
    @SuppressLint("HardwareIds")
    public static String getCidSn() {
        String serial = Build.SERIAL;
        return Build.UNKNOWN.equals(serial) ? null : serial;
    }

    /**
     * Build number of the system image, as shown in the device settings.
     */
    public static String getBuildNum() {
        return Build.DISPLAY;
    }

    /**
     * True for a placeholder MAC id, with or without the "<type>." prefix.
     */
    public static boolean isInvalidId(String id) {
        return id != null && INVALID_MAC_IDS.contains(stripType(id));
    }

    public static boolean isInvalidAndroidId(String id) {
        return id != null && INVALID_ANDROID_ID.equals(stripType(id));
    }

    /**
     * Type of a stored id from its prefix; UNKNOWN without one.
     */
    public static IdType getIdType(String deviceId) {
        if (deviceId != null) {
            int dot = deviceId.indexOf('.');
            if (dot > 0) {
                String prefix = deviceId.substring(0, dot);
                for (IdType type : IdType.values()) {
                    if (type.getName().equals(prefix)) {
                        return type;
                    }
                }
            }
        }
        return IdType.UNKNOWN;
    }

    private static String stripType(String id) {
        return getIdType(id) == IdType.UNKNOWN ? id : id.substring(id.indexOf('.') + 1);
    }
}
