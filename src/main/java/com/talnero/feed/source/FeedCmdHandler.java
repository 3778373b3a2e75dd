package com.talnero.feed.source;

import android.content.Context;

import com.nordafen.im.CmdHandlers;
import com.nordafen.im.CommandExecutor;

/**
 * Runs the feed commands (type "cmd_type_feed", run on Wi-Fi only when downloads are limited to
 * Wi-Fi) through the command executor, as coming from the feed.
 */
public class FeedCmdHandler implements CmdHandlers.CmdHandler {

    @Override
    public boolean execute(Context context, String srcFeature, int cmdType, String payload) {
        // This is the same as any command, but tagged "from_feed" as its source.
        return CommandExecutor.executeWithSource(context, srcFeature, cmdType, payload, "from_feed");
    }
}
