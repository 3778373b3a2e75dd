/*
 * Logs a click and forwards it to the matching Stats event call. The overload is chosen by what
 * the caller passes: nothing extra, a label, or an attribute map. The event id passes through
 * unchanged.
 */
package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;

public class UIAnalyticsCommon {
    public static void collectOnclick(Context context
            , String eventId) {
        Logger.i("UIAnalyticsCommon", "collectOnclick: ");
        Stats.onEvent(context, eventId);
    }
    public static void collectOnclick(Context context
            , String eventId,String Label) {
        Logger.i("UIAnalyticsCommon", "collectOnclick: "+Label);
        Stats.onEventWithLabel(context, eventId,Label);
    }
    public static void collectOnclick(Context context
            , String eventId,HashMap<String,String> info) {
        Logger.i("UIAnalyticsCommon", "collectOnclick: ");
        Stats.onEventWithInfo(context, eventId,info);
    }
}
