/*
 * Drives the main screen's session grid with real message traffic and checks what each tile shows.
 * Each test signs up a fresh user and opens the main screen in setUp. It then makes peers on the
 * server, has them message the user with MainScreen.say, and waits with Host.waitFor until the
 * grid reflects it. The user's own messages are built by text and media and handed to the message
 * service by send. Pictures and clips come from photo and video, written into Host.dataDir().
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.nordafen.im.main.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a session tile shows: its size by the number of conversations, its badge, its preview. */
@RunWith(RobolectricTestRunner.class)
public class SessionAdapterTest {
    private TestUsers.Account me;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Host.start must run before any user is made, so each test starts as a fresh install with
        // its own server state.
        Host.start();
        me = TestUsers.signUp("Mia");
        // Opened only after sign-up, so the grid belongs to the signed-in user.
        activity = MainScreen.open().get();
    }

    @Test
    public void tilesAreLargeMiddleOrSmallByTheNumberOfConversations() throws Exception {
        // Holds one list of tile types per conversation count, compared all at once at the end so
        // that a failure shows the whole progression.
        List<List<Integer>> types = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            TestUsers.Account friend = TestUsers.peer("Friend" + i);
            MainScreen.befriend(me, friend);
            MainScreen.say(friend, me, "hi");
            final int count = i;
            // The adapter holds one item more than there are conversations; in every expected list
            // below, that extra item comes last and has type 1.
            Host.waitFor(i + " tiles", 20000, () -> MainScreen.grid(activity).getAdapter().getItemCount() == count + 1);
            types.add(MainScreen.tileTypes(activity));
            if (i == 5) {
                List<View> tiles = MainScreen.tiles(activity);
                // With five conversations the types are 3,3,4,4,4,1: the last tile is about twice
                // as wide as the first and three times as wide as the third, within a few pixels
                // of rounding.
                assertEquals(tiles.get(5).getWidth(), tiles.get(0).getWidth() * 2, 4);
                assertEquals(tiles.get(5).getWidth(), tiles.get(2).getWidth() * 3, 6);
            }
        }
        // From one to four conversations the first tile keeps type 2; five and six change the
        // leading tiles, and seven starts again with a type 2 tile.
        assertEquals(Arrays.asList(
                Arrays.asList(2, 1),
                Arrays.asList(2, 2, 1),
                Arrays.asList(2, 3, 3, 1),
                Arrays.asList(2, 4, 4, 4, 1),
                Arrays.asList(3, 3, 4, 4, 4, 1),
                Arrays.asList(4, 4, 4, 4, 4, 4, 1),
                Arrays.asList(2, 4, 4, 4, 4, 4, 4, 1)), types);
    }

    @Test
    public void theUnreadBadgeStopsAt99PlusAndAFailedSendShowsABangInstead() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        MainScreen.befriend(me, ana);
        MainScreen.say(ana, me, "1");
        // Tile texts read as name, preview, then badge.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "1", "1")));
        // These are messages "2" to "99", so the unread count reaches exactly 99, the highest the
        // badge shows as a number.
        String[] more = new String[98];
        for (int i = 0; i < more.length; i++) {
            more[i] = Integer.toString(i + 2);
        }
        MainScreen.say(ana, me, more);
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "99", "99")));
        MainScreen.say(ana, me, "100");
        // The hundredth unread message turns the badge to 99+, while the preview still shows the
        // text.
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "100", "99+")));

        // With acknowledgements held back, the user's own send cannot complete and so fails; the
        // finally block restores them even if an assertion fails.
        Host.server.relay().withholdAcks(true);
        try {
            send(text(ana, "sorry, busy"));
            MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "sorry, busy", "99+")));
            // The preview switches to the outgoing text at once, but the badge turns to "!" only
            // after the send has failed.
            Host.waitFor("the send to fail", 60000, () -> MainScreen.tileTexts(activity).get(0).contains("!"));
            assertEquals(Arrays.asList(Arrays.asList("Ana", "sorry, busy", "!")), MainScreen.tileTexts(activity));
        } finally {
            Host.server.relay().withholdAcks(false);
        }

        // Once a send succeeds again, the failure mark gives way to the unread badge.
        send(text(ana, "back now"));
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "back now", "99+")));
    }

    @Test
    public void theTilePreviewsTheLastTextPhotoOrVideo() throws Exception {
        TestUsers.Account ana = TestUsers.peer("Ana");
        MainScreen.befriend(me, ana);
        MainScreen.say(ana, me, "send me a picture");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "send me a picture", "1")));

        File photo = photo(64, 48);
        send(media(ana, ChatMessage.MessageType.PHOTO, photo));
        // Host.glideModel gives what Glide was asked to load into the thumbnail; the test expects
        // the sent photo's own path.
        Host.waitFor("the photo's preview", 10000,
                () -> photo.getPath().equals(Host.glideModel(MainScreen.tiles(activity).get(0).findViewById(R.id.thumb_view))));
        View tile = MainScreen.tiles(activity).get(0);
        assertEquals(View.GONE, tile.findViewById(R.id.message_view).getVisibility());
        assertEquals(View.GONE, tile.findViewById(R.id.video_view).getVisibility());

        File video = video();
        send(media(ana, ChatMessage.MessageType.VIDEO, video));
        Host.waitFor("the video's preview", 10000, () -> MainScreen.tiles(activity).get(0)
                .findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReceivedPhotoIsPreviewedOnceDownloaded() throws Exception {
        // On Wi-Fi what arrives is downloaded at once.
        com.nordafen.im.chat.Chats.onWifi();
        TestUsers.Account ana = TestUsers.peer("Ana");
        MainScreen.befriend(me, ana);
        MainScreen.say(ana, me, "look at this");
        MainScreen.waitForTiles(activity, Arrays.asList(Arrays.asList("Ana", "look at this", "1")));

        PipePeer anasPhone = PipePeer.connect(ana);
        byte[] jpg = Files.readAllBytes(photo(64, 48).toPath());
        anasPhone.sendMedia(me, "image/jpg", anasPhone.upload(jpg, "jpg"), null, jpg.length);

        // Waits for a downloaded file, not for any path: the model must name an existing file
        // whose bytes equal the sent JPEG.
        Host.waitFor("the photo's preview", 20000, () -> {
            Object shown = Host.glideModel(MainScreen.tiles(activity).get(0).findViewById(R.id.thumb_view));
            return shown instanceof String && new File((String) shown).isFile()
                    && Arrays.equals(jpg, Files.readAllBytes(new File((String) shown).toPath()));
        });
        // A photo has no text preview, so the tile shows only the name and the unread count of
        // two.
        assertEquals(Arrays.asList(Arrays.asList("Ana", "2")), MainScreen.tileTexts(activity));
    }

    // ---- what the chat screen sends, through MessageService as ChatActivity does

    private ChatMessage text(TestUsers.Account to, String text) {
        // The id is a random UUID with its dashes stripped, 32 hex characters; unread is false
        // because the user wrote the message.
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString().replace("-", ""), me.userId, to.userId,
                to.userId, false, ChatMessage.MessageType.TEXT, TimeUtils.getNow());
        message.text = text;
        message.unread = false;
        return message;
    }

    private ChatMessage media(TestUsers.Account to, ChatMessage.MessageType type, File file) {
        ChatMessage message = new ChatMessage(UUID.randomUUID().toString().replace("-", ""), me.userId, to.userId,
                to.userId, false, type, TimeUtils.getNow());
        message.media = new ChatMessage.MediaContent();
        message.media.path = file.getPath();
        // File.length gives 0 for a file that does not exist, so the file must be written before
        // media is called.
        message.media.size = file.length();
        message.unread = false;
        return message;
    }

    private static void send(ChatMessage message) {
        MessageServiceFactory.getService().sendMessage(message);
    }

    /** A picture as a camera would store it (a real JPEG file). */
    private static File photo(int width, int height) throws Exception {
        // Always uses the same file name, so a second call overwrites the first picture.
        return Screens.writeJpeg(android.net.Uri.fromFile(new File(Host.dataDir(), "photo.jpg")), width, height);
    }

    /** A short clip: the app's own intro video. */
    private static File video() throws Exception {
        File file = new File(Host.dataDir(), "clip.mp4");
        // REPLACE_EXISTING lets video be called more than once in a test.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("flashvideo.mp4")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
