/*
 * Maps each method to one fixed event id. Methods without a label call Stats.onEvent, and methods
 * with a label call Stats.onEventWithLabel so the caller's text travels as the event label. The id
 * strings are sent exactly as written, so changing one splits the counts for that event across two
 * ids.
 */
package com.nordafen.im;

import android.content.Context;

public class UIAnalyticsProfile extends UIAnalyticsCommon {
    /**
     * The label is forwarded unchanged, including null; each collector decides how to carry it.
     */
    public static void collectShareFromBluetoothDialog(Context context, String label) {
        Stats.onEventWithLabel(context,"UF_ShareFromBluetoothDialog",label);
    }

    /**
     * This is the only method here that logs before sending; the log shows the label it forwards.
     */
    public static void collectInviteMethod(Context context,String label) {
        Logger.i("UI.UIAnalyticsProfile", "collectInviteMethod: "+label);
        Stats.onEventWithLabel(context,"UF_ShareToFrdMethod",label);
    }

    public static void collectEditProfile(Context context) {
        Stats.onEvent(context,"UF_ProfEditProf");
    }

    public static void collectAddFriend(Context context) {
        Stats.onEvent(context,"UF_ProfAddFrd");
    }

    public static void collectCreateGroup(Context context) {
        Stats.onEvent(context,"UF_ProfCreatGroup");
    }

    public static void collectRateUs(Context context) {
        Stats.onEvent(context,"UF_ProfRateUs");
    }

    public static void collectFeedback(Context context) {
        Stats.onEvent(context,"UF_ProfFeedback");
    }

    public static void collectShareToFriend(Context context) {
        Stats.onEvent(context,"UF_ProfShareToFrd");
    }

    public static void collectSettings(Context context) {
        Stats.onEvent(context,"UF_ProfSettings");
    }

    public static void collectAbout(Context context) {
        Stats.onEvent(context,"UF_ProfAbout");
    }

    public static void collectSignIn(Context context) {
        Stats.onEvent(context,"UF_ProfSignIn");
    }

    public static void collectEditProfilePhoto(Context context) {
        Stats.onEvent(context,"UF_ProfEditProfPhoto");
    }
    public static void collectEditNickname(Context context) {
        Stats.onEvent(context,"UF_ProfEditNickname");
    }
    public static void collectEditSeeyaId(Context context) {
        Stats.onEvent(context,"UF_ProfEditSeeyaId");
    }
    public static void collectEditGender(Context context) {
        Stats.onEvent(context,"UF_ProfEditGender");
    }
    public static void collectEditRegion(Context context) {
        Stats.onEvent(context,"UF_ProfEditRegion");
    }
    public static void collectEditSignature(Context context) {
        Stats.onEvent(context,"UF_ProfEditSinature");
    }
    /**
     * The label is the only varying part of this event, so the caller chooses what distinguishes
     * one confirmation from another.
     */
    public static void collectEditInputConfirm(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_ProfEdiInputContentConfirm",label);
    }

    /**
     * These two methods follow the same pattern with different ids. With the Amazon collector the
     * label becomes a Label attribute; with Beyla it is passed to recordEvent.
     */
    public static void collectCogSyncPullUserinfos(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_CogSyncPullUserinfos",label);
    }
    public static void collectCogSyncPushUserinfos(Context context,String label) {
        Stats.onEventWithLabel(context,"UF_CogSyncPushUserinfos",label);
    }
}
