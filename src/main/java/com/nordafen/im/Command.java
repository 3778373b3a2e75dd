package com.nordafen.im;

/**
 * A command from the server: its id, the type that picks its handler, and either a notification
 * to show or an action (a CommandExecutor command type with its payload). It runs once.
 */
public class Command {
    /** The type of the commands the command handler of CmdHandlers runs. */
    public static final String TYPE_CMD = "cmd_type_cmd";

    final String id;
    final String type;
    final int cmdType;
    final String payload;
    final CmdInfo.MessageInfo message;
    /**
     * Set under CommandRegistry's lock before the command runs, so it runs once even when runs
     * overlap. The store saves this flag too.
     */
    boolean done;

    /**
     * @param message the notification to show, or null to run the action
     */
    public Command(String id, String type, int cmdType, String payload, CmdInfo.MessageInfo message) {
        this.id = id;
        this.type = type;
        this.cmdType = cmdType;
        this.payload = payload;
        this.message = message;
    }
}
