/*
 * Tests CmdMsgBox under Robolectric. Each test launches the box with an intent carrying its texts,
 * finds its dialog fragment and clicks a button by view id. It then lets queued work run with
 * Host.idle and checks which activity was started or which activities are finishing. A command
 * must be in the registry before launch, because the OK intent names it only by its cmd_id extra.
 * Host.start in setUp runs before every test, so each one starts from a started host.
 */
package com.talnero.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.nordafen.im.Command;
import com.nordafen.im.CommandRegistry;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.about.AboutActivity;
import com.talnero.browser.WebClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The message box a command opens: OK runs the command it names, Cancel may close the app. */
@RunWith(RobolectricTestRunner.class)
public class CmdMsgBoxTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Base intent with the four texts the dialog must show; each test adds ok_intent or exit_app
     * to choose what a button does.
     */
    private static Intent box() {
        return new Intent(RuntimeEnvironment.getApplication(), CmdMsgBox.class)
                .putExtra("title", "Update").putExtra("content", "See what is new").putExtra("ok_text", "Show")
                .putExtra("cancel_text", "Later");
    }

    /**
     * Builds an intent holding only cmd_id and turns it into an intent: URI string, the form the
     * box reads from its ok_intent extra.
     */
    private static String naming(String cmdId) {
        return new Intent().putExtra("cmd_id", cmdId).toUri(Intent.URI_INTENT_SCHEME);
    }

    /**
     * Clicks the view with the given id inside the box's dialog, then idles for 100 ms so the
     * click's effects (a started activity, finishing screens) are in place before the asserts read
     * them.
     */
    private static void press(CmdMsgBox msgBox, int button) {
        DialogFragment dialog = CmdMsgBox.getDialog(msgBox);
        dialog.getDialog().findViewById(button).performClick();
        Host.idle(100);
    }

    @Test
    public void okRunsTheCommandTheBoxNames() throws Exception {
        // The command carries a JSON url; pressing OK is expected to turn it into a
        // WebClientActivity start with that url as an extra.
        CommandRegistry.Factory.get("CmdMsgBoxTest").addCommand(new Command("box-news", Command.TYPE_CMD, 7,
                "{\"url\":\"http://www.example.com/news\"}", null));
        CmdMsgBox msgBox = Host.launch(CmdMsgBox.class, box().putExtra("ok_intent", naming("box-news"))).get();
        assertTrue(Host.visibleTexts(CmdMsgBox.getDialog(msgBox).getDialog().getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("Update", "See what is new", "Show", "Later")));

        press(msgBox, R.id.quit_ok);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebClientActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.example.com/news", page.getStringExtra("url"));
        assertTrue(msgBox.isFinishing());
    }

    @Test
    public void cancelWithExitAppClosesTheAppsScreens() throws Exception {
        // Another app screen is opened before the box, so the test can see Cancel finish a screen
        // other than the box itself.
        AboutActivity about = Host.launch(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).get();
        CmdMsgBox msgBox = Host.launch(CmdMsgBox.class, box().putExtra("exit_app", true)).get();
        assertFalse(about.isFinishing());

        press(msgBox, R.id.quit_cancel);
        assertTrue(msgBox.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void theBoxRecreatedOnRotationShowsOneDialogWhoseOkStillRunsTheCommand() throws Exception {
        CommandRegistry.Factory.get("CmdMsgBoxTest").addCommand(new Command("box-turned", Command.TYPE_CMD, 7,
                "{\"url\":\"http://www.example.com/turned\"}", null));
        ActivityController<CmdMsgBox> controller = Host.launch(CmdMsgBox.class, box().putExtra("ok_intent", naming("box-turned")));
        // recreate rebuilds the activity as a rotation would, and the fragment manager restores
        // the dialog fragment; counting the tagged fragments catches a second dialog added on top
        // of the restored one.
        controller.recreate();
        Host.idle(100);
        CmdMsgBox msgBox = controller.get();
        int shown = 0;
        for (Fragment fragment : msgBox.getSupportFragmentManager().getFragments()) {
            if ("cmd_msg_box".equals(fragment.getTag())) {
                shown++;
            }
        }
        assertEquals(1, shown);

        // OK in the restored dialog must still reach the command that the recreated activity's
        // extras name.
        press(msgBox, R.id.quit_ok);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://www.example.com/turned", page.getStringExtra("url"));
        assertTrue(msgBox.isFinishing());
    }
}
