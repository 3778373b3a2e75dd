/*
 * Handles the two buttons of a command message box, shown as a dialog fragment over a CmdMsgBox
 * activity. Each button dismisses the box's dialog and passes its intent, if any, to the registry
 * command named by the intent's cmd_id extra. It then finishes the activity. Cancel can also
 * broadcast an app exit first.
 */
package com.nordafen.im;

import android.content.Context;
import android.content.Intent;

import com.talnero.cmd.CmdMsgBox;

public class CmdMsgBoxListener extends CommonDialogFragment {
    /**
     * Set by the constructor or by onAttach. The cast in onAttach means the host activity must be
     * a CmdMsgBox, or attaching throws.
     */
    CmdMsgBox msgBox;

    public CmdMsgBoxListener() {
    }

    public CmdMsgBoxListener(CmdMsgBox msgBox) {
        this.msgBox = msgBox;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A dialog restored after recreation belongs to the new activity.
        msgBox = (CmdMsgBox) context;
    }

    @Override
    public void onOkClicked() {
        CmdMsgBox.getDialog(this.msgBox).dismiss();
        Intent okIntent = CmdMsgBox.getOkIntent(this.msgBox);
        if (okIntent != null) {
            dispatchCommand(okIntent);
        }
        this.msgBox.finish();
    }

    @Override
    public void onCancelClicked() {
        CmdMsgBox.getDialog(this.msgBox).dismiss();
        Intent cancelIntent = CmdMsgBox.getCancelIntent(this.msgBox);
        if (cancelIntent != null) {
            dispatchCommand(cancelIntent);
        }
        if (CmdMsgBox.shouldExitApp(this.msgBox)) {
            AppBroadcasts.broadcastExit(this.msgBox);
        }
        this.msgBox.finish();
    }

    /**
     * A missing or unknown cmd_id yields no command, and the intent is then dropped without any
     * effect.
     */
    private void dispatchCommand(Intent intent) {
        CommandRegistry registry = CommandRegistry.Factory.get("CommandMsgBox.showMsgBox.mDialog.doCommand");
        Command command = registry.getCommand(intent.getStringExtra("cmd_id"));
        if (command != null) {
            registry.handleCommand(command, intent);
        }
    }
}
