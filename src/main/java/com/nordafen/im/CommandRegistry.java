package com.nordafen.im;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's commands, kept in a local store (the preferences file "cmd_store"; the server,
 * not part of the app, fills it through addCommand), each run once, and the handlers that run
 * them by type: a type registered with registerHandler gets a new instance of its handler class,
 * any other goes to the command handler of CmdHandlers. A command with a notification shows it
 * instead, and the notification opens what it names.
 */
public class CommandRegistry {
    private static final String TAG = "CMD.Registry";
    /**
     * Built eagerly, so Factory.get never returns null.
     */
    private static final CommandRegistry instance = new CommandRegistry();
    /**
     * Guarded by the class lock; the commands use the instance lock instead.
     */
    private static final Map<String, Class<? extends CmdHandlers.CmdHandler>> handlers = new HashMap<>();

    /**
     * Loaded from the preferences on first access and always used under the instance lock.
     */
    private Map<String, Command> commands;

    public static class Factory {
        public static CommandRegistry get(String caller) {
            Logger.d(TAG, "get by " + caller);
            return instance;
        }
    }

    public static synchronized void registerHandler(String type, Class<? extends CmdHandlers.CmdHandler> handlerClass) {
        handlers.put(type, handlerClass);
    }

    /**
     * The types that run on any network; the caller adds the registered types it wants run too.
     */
    public static List<String> getSupportedTypes() {
        List<String> types = new ArrayList<>();
        types.add(Command.TYPE_CMD);
        return types;
    }

    /**
     * Stores a command; one with the same id is replaced.
     */
    public synchronized void addCommand(Command command) {
        // A replacement is a new object with done set to false, so it runs again. It is saved at
        // once and survives a restart.
        store().put(command.id, command);
        save();
    }

    public synchronized Command getCommand(String id) {
        return store().get(id);
    }

    /**
     * Runs the stored commands of the given types that have not run yet.
     *
     * @param trigger what asks for the run (1: the app started with a network)
     * @param notify  false keeps the commands with a notification for a later run
     */
    public void executeCmds(Context context, int trigger, boolean notify, List<String> types) {
        Logger.d(TAG, "execute, trigger " + trigger + ", types " + types);
        List<Command> pending;
        synchronized (this) {
            // A snapshot, so handlers run outside the lock and addCommand is not blocked
            // meanwhile.
            pending = new ArrayList<>(store().values());
        }
        for (Command command : pending) {
            // Null types selects every type.
            if (types != null && !types.contains(command.type)) {
                continue;
            }
            // Notification commands skipped here are not marked done, so a later run with notify
            // true still shows them.
            if (command.message != null && !notify) {
                continue;
            }
            synchronized (this) {
                // Checked and marked under the lock, so a concurrent run skips the command. It is
                // marked before running, so a failing handler is not retried.
                if (command.done) {
                    continue;
                }
                command.done = true;
            }
            if (command.message != null) {
                CmdHandlers.NotifyHandler notifyHandler = CmdHandlers.getNotifyHandler();
                // Without a notify handler nothing is shown, yet the command stays marked done.
                if (notifyHandler != null) {
                    notifyHandler.showNotification(context, command.message);
                }
            } else {
                run(context, command);
            }
        }
    }

    public void executeAllCmds(Context context, int trigger, boolean notify) {
        executeCmds(context, trigger, notify, null);
    }

    /**
     * Writes which commands have run back to the store; they stay there, so a choice made later
     * (in the command message box) still finds its command.
     */
    public synchronized void postExecute(Context context, boolean notify) {
        // The done flags set by executeCmds reach the preferences only here or on the next
        // addCommand.
        save();
    }

    /**
     * Runs a command's action when the user chose it; the intent that chose it (from the command
     * message box) names the command.
     */
    public boolean handleCommand(Command command, Intent intent) {
        // The done flag is not checked here, so a choice made later still runs the action.
        return run(AppContext.getContext(), command);
    }

    private Map<String, Command> store() {
        if (commands == null) {
            commands = new LinkedHashMap<>();
            List<Command> saved = JsonUtils.fromJsonList(
                    new PreferenceStore(AppContext.getContext(), "cmd_store").getString("commands"), Command.class);
            // When fromJsonList gives null, the store starts empty. For duplicate ids, the later
            // entry wins.
            if (saved != null) {
                for (Command command : saved) {
                    commands.put(command.id, command);
                }
            }
        }
        return commands;
    }

    private void save() {
        // The whole store is rewritten each time, in insertion order.
        new PreferenceStore(AppContext.getContext(), "cmd_store")
                .putString("commands", JsonUtils.toJson(new ArrayList<>(store().values())));
    }

    private boolean run(Context context, Command command) {
        // The CmdHandlers handler is the fallback; a class registered for the type takes its
        // place.
        CmdHandlers.CmdHandler handler = CmdHandlers.getCmdHandler();
        Class<? extends CmdHandlers.CmdHandler> handlerClass;
        synchronized (CommandRegistry.class) {
            handlerClass = handlers.get(command.type);
        }
        if (handlerClass != null) {
            try {
                // A fresh instance for each command. The class needs an accessible no-argument
                // constructor.
                handler = handlerClass.newInstance();
            } catch (Exception e) {
                Logger.e(TAG, "cannot create the handler of " + command.type + ": " + e);
                return false;
            }
        }
        if (handler == null) {
            Logger.w(TAG, "no handler for command " + command.id);
            return false;
        }
        // The command id is passed as srcFeature.
        return handler.execute(context, command.id, command.cmdType, command.payload);
    }
}
