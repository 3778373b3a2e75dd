/*
 * Carries a portal type string between screens as the PortalType extra of an Intent or Bundle, and
 * reports it as a stats event. Readers get a Portal even when the extra is missing. toString maps
 * a null or empty type to unknown_portal, so the reported value is never blank.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class Portal {
    private String type;

    public Portal(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return "unknown_portal";
    }
    public static void putType(Bundle bundle, String portalType){
        if (portalType!=null) {
            bundle.putString("PortalType",portalType);
        }
    }
    public static void putType(Intent intent, String portalType){
        if (portalType!=null) {
            intent.putExtra("PortalType",portalType);
        }

    }
    public static Portal getPortal(Intent intent){
        Portal portal=null;
        String type=null;
        // An extra that is present but null gives Portal(null), which still prints as
        // unknown_portal.
        if (intent.hasExtra("PortalType")){
            type=intent.getStringExtra("PortalType");
            portal=new Portal(type);
        }else {
            portal=new Portal("unknown_portal");
        }
        return portal;
    }

    /**
     * Collects the specified portal information as a stats event.
     */
    public static void collectPortalInfo(Context context, Portal portal, String param) {
        if (portal == null) {
            return;
        }
        AppPreferences.incrementPortalTimes(context);
        // LinkedHashMap keeps portal before network in both the logged and the sent map.
        HashMap<String, String> info = new LinkedHashMap<>();
        info.put("portal", portal.toString());
        info.put("network", param);
        Logger.d("PortalType","collectPortalInfo():"+info.toString());
        Stats.onEventWithInfo(context, "UF_PortalInfo", info);
    }

}
