/*
 * Covers two ways a session ends. The first test taps the log-out row in settings and confirms the
 * dialog tagged "logout". It then checks that neither the UserCenter singleton nor a new
 * CognitoSignInProvider still reports a signed-in user. The second test signs up and opens the
 * main screen. It then uses comeOnlineElsewhere to open a second web-socket for the same identity
 * and send DEVICE_ACTIVE. It waits for the credentials to vanish and the "multiLoginDialog" prompt
 * to appear, and checks that the prompt survives recreation and starts LoginActivity.
 */
package com.nordafen.im.me.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.nordafen.im.CognitoSignInProvider;
import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.TimeAndAssetUtils;
import com.nordafen.im.UserCenter;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.settings.SettingsActivity;
import com.talnero.imk.proto.MsgProto;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Logging out from the settings screen, and the forced logout: the same user coming online on
 * another device makes the relay send this one LOGOUT_NOTICE.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        TestUsers.signUp("Hal");
        SettingsActivity settings = Host.launch(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();

        Host.click(settings, R.id.settings_log_out_layout);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout");
        dialog.getView().findViewById(R.id.quit_ok).performClick();

        Host.waitFor("the settings screen to close", 10000, TestUsers.finishing(settings));
        assertFalse(UserCenter.getInstance().hasCredentials());
        // A new provider instance checks the sign-out beyond the UserCenter singleton.
        assertFalse(new CognitoSignInProvider(RuntimeEnvironment.getApplication()).isAuthenticated());
    }

    @Test
    public void signInOnAnotherDeviceLogsThisOneOutAndOffersToSignInAgain() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Gus");
        ActivityController<MainActivity> host = Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        MainActivity main = host.get();
        // The main screen's started services are run and the looper idled for a second before the
        // second device appears.
        Host.runStartedServices();
        Host.idle(1000);

        // Times are taken in whole seconds before and after the logout, because the dialog's text
        // carries a login time that should fall between them.
        long before = System.currentTimeMillis() / 1000L;
        comeOnlineElsewhere(me);
        Host.waitFor("the logout", 10000, () -> !UserCenter.getInstance().hasCredentials());
        long after = System.currentTimeMillis() / 1000L;

        Host.waitFor("the dialog", 5000, () -> main.getSupportFragmentManager().findFragmentByTag("multiLoginDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("multiLoginDialog");
        List<String> texts = Host.visibleTexts(dialog.getView());
        assertTrue(texts.contains(main.getString(R.string.login_multi_title)));
        boolean loginTimeShown = false;
        // The exact login time is unknown, so every second from before to after is formatted and
        // looked for. For example, before=100 and after=102 tries 100000, 101000 and 102000 ms,
        // and one match is enough.
        for (long second = before; second <= after; second++) {
            loginTimeShown |= texts.contains(main.getString(R.string.login_multi_content,
                    TimeAndAssetUtils.formatTimestamp(second * 1000L)));
        }
        // On failure the message lists the dialog's visible texts, which helps show which time was
        // printed.
        assertTrue(texts.toString(), loginTimeShown);

        // The prompt outlives a rotation and still leads to sign-in.
        MainActivity restored = host.recreate().get();
        // A short idle lets the restored fragment build its view before its button is looked up.
        Host.idle(100);
        dialog = (DialogFragment) restored.getSupportFragmentManager().findFragmentByTag("multiLoginDialog");
        dialog.getView().findViewById(R.id.quit_ok).performClick();
        // The shadow records the started activity without running it, so only the target class
        // name is checked.
        assertEquals(LoginActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another device of the account connects to the pipe and reports itself active. */
    private static void comeOnlineElsewhere(TestUsers.Account account) throws Exception {
        // Builds one MSG packet of type DEVICE_ACTIVE with its own uuid and device id, serialised
        // to bytes before the socket is opened.
        final byte[] active = MsgProto.Packet.newBuilder().setType(MsgProto.PacketType.MSG)
                .setMsg(MsgProto.Msg.newBuilder().setUuid("other-device-1").setType(MsgProto.MsgType.DEVICE_ACTIVE)
                        .setDeviceActive(MsgProto.DeviceActive.newBuilder().setDeviceId("other-device")))
                .build().toByteArray();
        Request request = new Request.Builder()
                .url(Host.server.url().replaceFirst("^ws", "http") + "connect?identity_id=" + account.identityId).build();
        // The call is asynchronous, so this method returns at once and the test relies on its wait
        // for the logout instead.
        WebSocketCall.create(new OkHttpClient(), request).enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                try {
                    // The bytes go out as one binary frame as soon as the socket opens. The
                    // IOException is rethrown unchecked because onOpen cannot declare it.
                    socket.sendMessage(RequestBody.create(WebSocket.BINARY, active));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // Failures are ignored here. If the frame never arrives, the test's wait for the
            // logout times out instead.
            @Override
            public void onFailure(IOException e, Response response) {
            }

            @Override
            public void onMessage(ResponseBody message) {
                // Incoming messages are not inspected, but each body is closed.
                message.close();
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
            }
        });
    }
}
