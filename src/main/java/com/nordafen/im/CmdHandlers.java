package com.nordafen.im;

import android.content.Context;

/**
 * The app's handlers for server commands: the one that shows a command's notification and the
 * one that runs a command's action (CmdManager registers them at start).
 */
public class CmdHandlers {
    /**
     * A later registration replaces an earlier one. Both handlers are null until something
     * registers.
     */
    private static NotifyHandler notifyHandler;
    private static CmdHandler cmdHandler;

    public static void registerNotifyHandler(NotifyHandler handler) {
        notifyHandler = handler;
    }

    public static void registerCmdHandler(CmdHandler handler) {
        cmdHandler = handler;
    }

    static NotifyHandler getNotifyHandler() {
        return notifyHandler;
    }

    static CmdHandler getCmdHandler() {
        return cmdHandler;
    }

    public interface NotifyHandler {
        void cancelNotification(Context context, int notifyId);

        void showNotification(Context context, CmdInfo.MessageInfo messageInfo);
    }

    public interface CmdHandler {
        /**
         * Runs an action; srcFeature names what asked for it (the command or ad id).
         *
         * @return whether the action was carried out
         */
        boolean execute(Context context, String srcFeature, int cmdType, String payload);
    }
}
