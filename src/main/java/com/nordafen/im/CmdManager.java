/*
 * Registers the handlers that carry out commands and show their notifications, and runs pending
 * commands through a CommandRegistry taken from its factory. tryExecuteCmds always ends with
 * postExecute, whichever set of commands ran.
 */
package com.nordafen.im;

import android.content.Context;
import android.util.Pair;

import com.talnero.feed.source.FeedCmdHandler;

import java.util.List;

public class CmdManager {

    public static void registerHandlers() {
        CmdHandlers.registerNotifyHandler(new CmdNotificationHandler());
        CmdHandlers.registerCmdHandler(new CommandExecutor());
        CommandRegistry.registerHandler("cmd_type_feed", FeedCmdHandler.class);
    }

    /**
     * Synchronized on the class, so concurrent callers run the registry one at a time. With the
     * Wi-Fi-only download setting on, only the supported types run, plus the feed type when the
     * second value of AppInfoProvider's state pair is true.
     */
    public static synchronized void tryExecuteCmds(Context context, int trigger, boolean unused, boolean notify) {
        CommandRegistry registry = CommandRegistry.Factory.get("CommandProxy.tryExecuteCmds");

        if (AccountPreferences.isWifiDownloadOnly()) {
            List<String> types = CommandRegistry.getSupportedTypes();
            Pair pair = AppInfoProvider.getState(context);
            if (pair != null && (Boolean) pair.second) {
                types.add("cmd_type_feed");
            }
            registry.executeCmds(context, trigger, notify, types);
        } else {
            registry.executeAllCmds(context, trigger, notify);
        }
        registry.postExecute(context, notify);
    }

}
