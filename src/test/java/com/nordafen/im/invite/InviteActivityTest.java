/*
 * Tests the invite screen's ways of reaching people. The device's features and installed apps are
 * set up through the package-manager shadow. install registers a made-up activity with a
 * default-category filter, so the app's intent lookups find it. Tests then tap a way and read the
 * intent it started. The Bluetooth test walks through the confirm dialog and the enable request,
 * returns RESULT_OK by hand, and compares the shared file with the app's installed file byte for
 * byte.
 */
package com.nordafen.im.invite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.TestUsers;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Inviting people to the app: the app itself sent over Bluetooth, or an invite shared through another app. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {
    private Application app;
    private ShadowPackageManager device;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        device = shadowOf(app.getPackageManager());
        TestUsers.signUp("Ann");
    }

    /** An app on the device that takes the intents of the filter. */
    private void install(String packageName, IntentFilter filter) {
        // Implicit intents resolved with MATCH_DEFAULT_ONLY, as startActivity does, only match
        // filters that carry the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity class is made up from the package name; it only has to exist for the intent
        // to resolve.
        ComponentName component = new ComponentName(packageName, packageName + ".ShareActivity");
        device.addActivityIfNotPresent(component);
        device.addIntentFilterForActivity(component, filter);
    }

    private InviteActivity open() {
        // The nickname extra ends up in the invite text, as the messaging test checks.
        return Host.launch(InviteActivity.class, new Intent(app, InviteActivity.class).putExtra("info_nickname", "Ann")).get();
    }

    @Test
    public void bluetoothIsTurnedOnThenTheAppGoesToTheBluetoothSharingScreen() throws Exception {
        FeatureInfo bluetooth = new FeatureInfo();
        bluetooth.name = PackageManager.FEATURE_BLUETOOTH;
        // Without this feature the Bluetooth section is hidden, as the last test shows.
        device.addSystemAvailableFeature(bluetooth);
        // The adapter starts off, so the app has to ask for it to be turned on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        IntentFilter apk = new IntentFilter(Intent.ACTION_SEND);
        // The Bluetooth package is set up to accept APK sends only.
        apk.addDataType("application/vnd.android.package-archive");
        install("com.android.bluetooth", apk);
        // If nothing exists at sourceDir, a few bytes are written there so the copy made by the
        // invite has content to compare.
        File installed = new File(app.getApplicationInfo().sourceDir);
        if (!installed.exists()) { // the APK the device installed the app from
            installed.getParentFile().mkdirs();
            Files.write(installed.toPath(), new byte[]{'P', 'K', 3, 4});
        }
        InviteActivity invite = open();

        Host.click(invite, R.id.invite_by_bluetooth);
        // The dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) invite.getSupportFragmentManager().findFragmentByTag("bluetooth");
        assertTrue(Host.visibleTexts(dialog.getView()).contains(invite.getString(R.string.invite_bluetooth_message)));
        dialog.getView().findViewById(R.id.quit_ok).performClick();
        // Confirming the dialog starts the system request to enable Bluetooth.
        Intent enable = shadowOf(invite).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

        // The adapter is switched on before the result arrives, as if the user had agreed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(invite).receiveResult(enable, Activity.RESULT_OK, null);
        Intent send = shadowOf(invite).getNextStartedActivity();
        // The send is addressed straight to the Bluetooth package, not through a chooser.
        assertEquals("com.android.bluetooth", send.getComponent().getPackageName());
        Uri apkUri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The APK is shared through the app's FileProvider authority.
        assertEquals("com.nordafen.im.fileprovider", apkUri.getAuthority());
        // The shared copy is expected in an invite folder under the cache dir, named by the URI's
        // last segment.
        File sent = new File(new File(app.getCacheDir(), "invite"), apkUri.getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(installed.toPath()), Files.readAllBytes(sent.toPath()));
    }

    @Test
    public void theInviteIsSharedThroughTheMessagingApp() throws Exception {
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        install("com.android.mms", sms);
        InviteActivity invite = open();

        GridView ways = Host.shown(invite, R.id.grid_view);
        // Only the messaging app is installed, so exactly one share way is listed.
        assertEquals(1, ways.getAdapter().getCount());
        Social.row(ways, invite.getString(R.string.socialshare_method_mms)).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, share.getAction());
        // The SMS body is the invite_message string filled with the nickname extra and the invite
        // address.
        assertEquals(invite.getString(R.string.invite_message, "Ann", "http://www.invite-home.example"), share.getStringExtra("sms_body"));
    }

    @Test
    public void withoutBluetoothOrSharingAppsOnlyTheQrCodeIsOffered() throws Exception {
        InviteActivity invite = open();
        // With neither Bluetooth nor a sharing app, both sections are hidden.
        assertFalse(TestUsers.isShown(invite, R.id.bluetooth_content));
        assertFalse(TestUsers.isShown(invite, R.id.social_share));
        assertTrue(Host.visibleTexts(invite.getWindow().getDecorView()).contains(invite.getString(R.string.invite_method_one)));
    }
}
