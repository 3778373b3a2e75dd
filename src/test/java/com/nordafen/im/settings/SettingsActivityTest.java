/*
 * Runs SettingsActivity for a freshly signed-up user and works its switches and dialogs. open()
 * launches the screen and dialog() waits for a DialogFragment by tag, so the dialog tests click a
 * layout, fetch the dialog, click a choice and confirm with quit_ok. photo() seeds MessageCache
 * with photo messages of a chosen age and thumbnail size, which lets the cache test predict the
 * size each clear option shows and which messages survive. Each test then checks both the stored
 * state (preferences, UserCenter, the server's user_info dataset, the message cache, files on
 * disk) and what the screen shows.
 */
package com.nordafen.im.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nordafen.im.AccountPreferences;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.FileSizeFormatter;
import com.nordafen.im.FileStores;
import com.nordafen.im.Host;
import com.nordafen.im.MessageCache;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;
import com.nordafen.im.me.account.widget.ProgressView;
import com.nordafen.im.widget.SlipButton;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: the two switches (saved in the user's dataset and synced on leaving), the
 * auto-play network choice, clearing the message history and the cache by age, and the S3
 * region. (Logging out from here is LogoutTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * One day in milliseconds, 86400000. It is a long so that daysOld * DAY does not overflow int
     * arithmetic: 100 days comes to 8640000000.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private TestUsers.Account me;

    @Before
    public void setUp() throws Exception {
        Host.start();
        me = TestUsers.signUp("Cy");
    }

    private static ActivityController<SettingsActivity> open() {
        return Host.launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /**
     * Polls up to 10 s for a fragment with that tag, then returns it cast to DialogFragment.
     */
    private static DialogFragment dialog(SettingsActivity settings, String tag) throws Exception {
        Host.waitFor("the " + tag + " dialog", 10000, () -> settings.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Reads the text of a TextView under root, and the cast fails if id names another kind of
     * view.
     */
    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theSwitchesAreSavedAndSyncedWhenLeaving() throws Exception {
        ActivityController<SettingsActivity> settings = open();
        SlipButton notifications = Host.shown(settings.get(), R.id.settings_notification_button);
        SlipButton strangers = Host.shown(settings.get(), R.id.settings_msg_limit_button);
        // A process of 1 means on and 0 means off, so notifications start on and rejecting
        // strangers starts off.
        assertEquals(1f, notifications.getProcess(), 0f);
        assertEquals(0f, strangers.getProcess(), 0f);

        // Each tap flips its switch, and nothing is expected in the cloud until the screen is
        // closed below.
        Screens.tap(notifications);
        Screens.tap(strangers);
        TestUsers.close(settings);

        // The server's copy of the user's user_info dataset, polled because the test waits for the
        // sync instead of assuming it is done.
        final Map<String, String> cloud = Host.server.store().dataset(me.identityId, "user_info");
        Host.waitFor("the switches in the cloud", 10000,
                () -> "no".equals(cloud.get("is_receive_push")) && "yes".equals(cloud.get("is_reject_strange_msg")));
        assertFalse(UserCenter.getInstance().isReceivePush());
        assertTrue(UserCenter.getInstance().isRejectStrangeMsg());
        // A new screen must read the saved values back, so both switches show the flipped states.
        SettingsActivity again = open().get();
        assertEquals(0f, ((SlipButton) Host.shown(again, R.id.settings_notification_button)).getProcess(), 0f);
        assertEquals(1f, ((SlipButton) Host.shown(again, R.id.settings_msg_limit_button)).getProcess(), 0f);
    }

    @Test
    public void theAutoPlayNetworkChoiceIsKept() throws Exception {
        SettingsActivity settings = open().get();
        // Wi-Fi only is the starting choice.
        assertEquals(settings.getString(R.string.settings_network_wifi_only), text(settings.getWindow().getDecorView(), R.id.settings_network_type));

        Host.click(settings, R.id.settings_network_layout);
        DialogFragment choice = dialog(settings, "network_auto_play");
        // The network dialog reuses the clear-cache radio ids: the one-month button is the checked
        // starting option here, and the three-month button clicked next is the one that leads to
        // mode 3 and the never label.
        assertTrue(((RadioButton) choice.getView().findViewById(R.id.clear_chache_one_month)).isChecked());
        choice.getView().findViewById(R.id.clear_chache_three_month).performClick();
        choice.getView().findViewById(R.id.quit_ok).performClick();
        Host.idle(100);

        // Confirming stores 3 as the account mode and changes the label to never.
        assertEquals(3, AccountPreferences.getAccountMode());
        assertEquals(settings.getString(R.string.settings_network_never), text(settings.getWindow().getDecorView(), R.id.settings_network_type));
        // quit_ok must also dismiss the dialog.
        assertFalse(choice.isAdded());
    }

    @Test
    public void clearingTheCacheShowsTheSizesThenDeletesWhatIsOlderThanAMonth() throws Exception {
        // Ages of 100, 40 and 1 days with thumbnails of 3000, 2000 and 1000 bytes give each clear
        // option a distinct size.
        ChatMessage old = photo("m-100", 100, 3000);
        ChatMessage month = photo("m-40", 40, 2000);
        ChatMessage recent = photo("m-1", 1, 1000);
        SettingsActivity settings = open().get();

        Host.click(settings, R.id.settings_clear_cache_layout);
        DialogFragment dialog = dialog(settings, "clear_cache");
        // All three thumbnails: 3000 + 2000 + 1000 = 6000 bytes.
        assertEquals(settings.getString(R.string.settings_clear_all, FileSizeFormatter.formatFileSize(6000)),
                text(dialog.getView(), R.id.clear_chache_all));
        // Older than a month are the 100-day and 40-day photos: 3000 + 2000 = 5000.
        assertEquals(settings.getString(R.string.settings_clear_one_month, FileSizeFormatter.formatFileSize(5000)),
                text(dialog.getView(), R.id.clear_chache_one_month));
        // Older than three months is only the 100-day photo: 3000.
        assertEquals(settings.getString(R.string.settings_clear_three_month, FileSizeFormatter.formatFileSize(3000)),
                text(dialog.getView(), R.id.clear_chache_three_month));

        // Choosing an option puts its size, 5000 here, into the confirmation text before anything
        // is deleted.
        dialog.getView().findViewById(R.id.clear_chache_one_month).performClick();
        assertEquals(settings.getString(R.string.settings_clear_cache_content, FileSizeFormatter.formatFileSize(5000)),
                text(dialog.getView(), R.id.content));
        dialog.getView().findViewById(R.id.quit_ok).performClick();
        // The clear is known to be done only through the success toast, so the test waits on it
        // before checking the cache.
        Host.waitFor("the cache to be cleared", 10000,
                () -> settings.getString(R.string.settings_clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));

        // The 100-day and 40-day messages are gone and the 100-day thumbnail file is deleted,
        // while the 1-day message and its file stay.
        assertFalse(MessageCache.getInstance().containsMessage(old.getId()));
        assertFalse(new File(old.media.thumbnail).exists());
        assertFalse(MessageCache.getInstance().containsMessage(month.getId()));
        assertTrue(MessageCache.getInstance().containsMessage(recent.getId()));
        assertTrue(new File(recent.media.thumbnail).exists());
    }

    @Test
    public void clearingTheMessageHistoryDeletesEveryMessageAndItsThumbnail() throws Exception {
        ChatMessage recent = photo("m-1", 1, 1000);
        SettingsActivity settings = open().get();

        // Clearing history needs no dialog here, since one click starts it.
        Host.click(settings, R.id.settings_clear_msg_history_layout);
        Host.waitFor("the history to be cleared", 10000,
                () -> settings.getString(R.string.settings_clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(MessageCache.getInstance().containsMessage(recent.getId()));
        assertFalse(new File(recent.media.thumbnail).exists());
        // The progress bar must be hidden again once the clear is done.
        assertFalse(((ProgressView) settings.findViewById(R.id.settings_progressbar)).isShowing());
    }

    @Test
    public void theS3RegionPickedIsStoredWithItsBucket() throws Exception {
        SettingsActivity settings = open().get();
        Host.click(settings, R.id.settings_s3_layout);
        DialogFragment picker = dialog(settings, "s3_region");
        ListView regions = picker.getView().findViewById(R.id.s3_lv);
        // 15 regions are offered, and position 6 is eu-west-1.
        assertEquals(15, regions.getAdapter().getCount());
        int euWest = 6;
        assertEquals("eu-west-1", ((TextView) regions.getAdapter().getView(euWest, null, regions).findViewById(R.id.s3_item)).getText().toString());

        // Picking by position stores the region, its bucket and the label at once.
        regions.performItemClick(null, euWest, euWest);
        Host.idle(100);

        assertEquals("eu-west-1", AccountPreferences.getS3Config().regionName);
        // The bucket is app-files. followed by the region name.
        assertEquals("app-files.eu-west-1", AccountPreferences.getS3Config().bucket);
        assertEquals("eu-west-1", text(settings.getWindow().getDecorView(), R.id.settings_s3_type));
        assertFalse(picker.isAdded());

        Host.click(settings, R.id.settings_s3_layout);
        ListView again = dialog(settings, "s3_region").getView().findViewById(R.id.s3_lv);
        // Reopened, the stored region's row is enabled while row 0 is not.
        assertTrue(again.getAdapter().getView(euWest, null, again).findViewById(R.id.s3_item).isEnabled());
        assertFalse(again.getAdapter().getView(0, null, again).findViewById(R.id.s3_item).isEnabled());
    }

    /** A received photo message, daysOld days old, whose cached thumbnail has that many bytes. */
    private ChatMessage photo(String id, int daysOld, int thumbnailBytes) throws Exception {
        // Thumbnails live under .caches in the file store root, named by message id.
        File thumbnail = new File(FileStores.getRootDir().getPath(), ".caches/" + id + ".jpg");
        thumbnail.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(thumbnail, "rw")) {
            // setLength gives the file exactly thumbnailBytes bytes without writing any data, so
            // the dialog's totals are predictable.
            file.setLength(thumbnailBytes);
        }
        // Sent from peer-1 to me, with a timestamp daysOld days before now, which for 100 days is
        // 8640000000 ms back.
        ChatMessage message = new ChatMessage(id, "peer-1", me.userId, "peer-1", false, ChatMessage.MessageType.PHOTO,
                System.currentTimeMillis() - daysOld * DAY);
        message.media = new ChatMessage.MediaContent();
        message.media.thumbnail = thumbnail.getPath();
        // Saved straight into the cache, where the settings screen finds it when it clears
        // messages.
        MessageCache.getInstance().saveMessage(message);
        return message;
    }
}
