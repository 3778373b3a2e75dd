/*
 * Records settings events either as labelled events or as small ordered attribute maps built on
 * each call.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UIAnalyticsSettings extends UIAnalyticsCommon {
    public static void collectLogOut(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_SettingsLogOut",label);
    }

    public static void collectClearHistory(Context context,String action,String type) {
        // LinkedHashMap keeps action before the optional type. When the caller passes null, type
        // is left out instead of stored as null, so the map has one or two entries.
        HashMap<String ,String > hashMap=new LinkedHashMap<>();
        hashMap.put("action",action);
        if (type!=null) {
            hashMap.put("type", type);
        }
        Stats.onEventWithInfo(context,"UF_SettingsClearHistory",hashMap);
    }

    public static void collectAutoPlayNetType(Context context, String action, String nettype) {
        HashMap<String ,String > hashMap=new LinkedHashMap<>();
        hashMap.put("action",action);
        // This follows the same shape as collectClearHistory: nettype is added only when non-null.
        // The Amazon collector would drop a null value anyway, but leaving it out also keeps it
        // out of the log line.
        if (nettype!=null) {
            hashMap.put("nettype", nettype);
        }
        Stats.onEventWithInfo(context,"UF_SettingsAutoPlayNetType",hashMap);
    }

    public static void collectNotifyOption(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_SettingsNotifyOption",label);
    }

    public static void collectMsgLimitOption(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_SettingsMsgLimitOption",label);
    }
}
