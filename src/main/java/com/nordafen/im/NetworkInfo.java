package com.nordafen.im;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Snapshot of the network for the stats header: connection type, mobile data generation and
 * carrier name. (The app's own class, not android.net.NetworkInfo.)
 */
public class NetworkInfo {

    public enum NetType {
        UNKNOWN(0), OFFLINE(1), WIFI(2), MOBILE(3);

        private final int value;

        NetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MobileDataType {
        UNKNOWN(0), MOBILE_2G(2), MOBILE_3G(3), MOBILE_4G(4), MOBILE_5G(5);

        private final int value;

        MobileDataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final NetType netType;
    private final MobileDataType mobileDataType;
    private final String carrier;

    private NetworkInfo(NetType netType, MobileDataType mobileDataType, String carrier) {
        this.netType = netType;
        this.mobileDataType = mobileDataType;
        this.carrier = carrier;
    }

    /**
     * Reads the current state; each call gives a new snapshot.
     */
    public static NetworkInfo getInstance(Context context) {
        NetType netType;
        int type = AppInfoProvider.getNetworkType(context);
        if (type == -1) {
            netType = NetType.OFFLINE;
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            netType = NetType.WIFI;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            netType = NetType.MOBILE;
        } else {
            netType = NetType.UNKNOWN;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        MobileDataType dataType = netType == NetType.MOBILE ? getMobileDataType(tm) : MobileDataType.UNKNOWN;
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        return new NetworkInfo(netType, dataType, carrier);
    }

    public NetType getNetType() {
        return netType;
    }

    public MobileDataType getMobileDataType() {
        return mobileDataType;
    }

    public String getCarrier() {
        return carrier;
    }

    /**
     * Generation of the mobile data network; UNKNOWN when the type cannot be read (it needs
     * READ_PHONE_STATE on newer Android).
     */
    private static MobileDataType getMobileDataType(TelephonyManager tm) {
        int type;
        try {
            type = tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
        } catch (SecurityException e) {
            return MobileDataType.UNKNOWN;
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MobileDataType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MobileDataType.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MobileDataType.MOBILE_4G;
            case 20: // TelephonyManager.NETWORK_TYPE_NR, API 29
                return MobileDataType.MOBILE_5G;
            default:
                return MobileDataType.UNKNOWN;
        }
    }
}
