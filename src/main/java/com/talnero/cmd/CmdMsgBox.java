package com.talnero.cmd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.nordafen.im.CmdMsgBoxListener;

import java.net.URISyntaxException;

/**
 * The message box a command opens (as an activity intent): a dialog with the extras "title",
 * "content", "ok_text" and "cancel_text"; OK and Cancel hand the intents given as URIs in
 * "ok_intent" and "cancel_intent" (each naming its command by "cmd_id") to the command registry,
 * and Cancel with "exit_app" set also closes the app.
 */
public class CmdMsgBox extends FragmentActivity {
    private CmdMsgBoxListener dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the dialog under this tag.
        // Reusing it avoids showing a second dialog.
        dialog = (CmdMsgBoxListener) getSupportFragmentManager().findFragmentByTag("cmd_msg_box");
        if (dialog != null) {
            return;
        }
        Intent intent = getIntent();
        Bundle args = new Bundle();
        args.putString("title", intent.getStringExtra("title"));
        args.putString("content", intent.getStringExtra("content"));
        args.putString("ok_text", intent.getStringExtra("ok_text"));
        args.putString("cancel_text", intent.getStringExtra("cancel_text"));
        dialog = new CmdMsgBoxListener(this);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "cmd_msg_box");
    }

    public static DialogFragment getDialog(CmdMsgBox box) {
        return box.dialog;
    }

    public static Intent getOkIntent(CmdMsgBox box) {
        return parse(box.getIntent().getStringExtra("ok_intent"));
    }

    public static Intent getCancelIntent(CmdMsgBox box) {
        return parse(box.getIntent().getStringExtra("cancel_intent"));
    }

    public static boolean shouldExitApp(CmdMsgBox box) {
        return box.getIntent().getBooleanExtra("exit_app", false);
    }

    /**
     * A missing or malformed URI gives null instead of throwing. Callers must handle a null
     * intent.
     */
    private static Intent parse(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            // With flags 0, the URI is read in Intent.toUri's "#Intent;" form.
            return Intent.parseUri(uri, 0);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
