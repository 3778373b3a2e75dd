/*
 * Each method records one fixed event id through Stats.onEvent, with no label or attributes, so
 * each call counts a single occurrence. The context is passed along unchanged.
 */
package com.nordafen.im;

import android.content.Context;

public class UIAnalyticsFriendProfile extends UIAnalyticsCommon{
    public static void collectSetRemark(Context context) {
        Stats.onEvent(context,"UF_FrdProfSetRemark");
    }
    public static void collectAddFriend(Context context) {
        Stats.onEvent(context,"UF_FrdProfAddFriend");
    }
    /**
     * This id is separate from the one in collectAddFriend, so the two calls are counted as
     * distinct events.
     */
    public static void collectAddFrdSuccess(Context context){
        Stats.onEvent(context,"UF_FrdProfAddFrdSuccess");
    }
    public static void collectLaunchChat(Context context){
        Stats.onEvent(context,"UF_FrdProfLaunchChat");
    }
    public static void collectPopupMenu(Context context){
        Stats.onEvent(context,"UF_FrdProfPopupMenu");
    }
    public static void collectDeleteFrd(Context context){
        Stats.onEvent(context,"UF_FrdProfDeleteFrd");
    }
}
