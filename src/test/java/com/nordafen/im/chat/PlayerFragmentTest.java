/*
 * Exercises the chat's player with messages the peer sends. setUp starts the app on Wi-Fi with Mia
 * signed up and befriended with Ana, connects Ana's own pipe and opens the app. It also makes
 * every MediaPlayer source report a 3 s duration. Each test has Ana's pipe send text, photos,
 * voice or video, and waits in Chats.waitForDownloads until the files are local. It then opens the
 * chat and drives the ViewPager of pages and the seek strip. Because the test stands in for the
 * compositor, Chats.showSurfaces is called inside the polling conditions so that newly shown
 * TextureViews get surfaces. tearDown closes the app before Ana's pipe.
 */
package com.nordafen.im.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.PipePeer;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageRender;
import com.nordafen.im.PhotoRender;
import com.nordafen.im.PlaybackItem;
import com.nordafen.im.R;
import com.nordafen.im.Social;
import com.nordafen.im.SessionCache;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.widget.MediaTextureView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What the peer sends: downloaded, then played back in the chat's player as a story. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    /**
     * Arbitrary bytes. The shadow media player gives every source the same 3 s info, so the voice
     * and video contents are never decoded.
     */
    private static final byte[] VOICE = "voice of Ana".getBytes();
    private static final byte[] VIDEO = new byte[30000];

    private TestUsers.Account me;
    private TestUsers.Account ana;
    private PipePeer anaPhone;

    @Before
    public void setUp() throws Exception {
        // Drops the previous test's network receiver before the host restarts, so this start's
        // MessageService hears connectivity changes.
        Chats.start();
        // On Wi-Fi the app downloads what it receives at once (on mobile data it waits, by default).
        Chats.onWifi();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        Social.befriend(me, ana);
        anaPhone = PipePeer.connect(ana);
        Chats.openApp();
        // The device's media: each voice message and video plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        Chats.closeApp();
        // Closed after closeApp, once the app's own service has been destroyed.
        anaPhone.close();
    }

    @Test
    public void aPhotoFromThePeerIsDownloadedAndShowsLive() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        byte[] photo = Files.readAllBytes(Chats.photo("sea.jpg", 64, 48).toPath());
        anaPhone.sendFile(me, "image/jpg", "jpg", photo, 0, 64, 48);

        // The photo's page appears first. The test then waits for its download and checks the
        // stored file is byte for byte what Ana sent.
        Host.waitFor("the photo's page", 15000, () -> pager(chat).getAdapter() != null && pager(chat).getAdapter().getCount() == 1);
        ChatMessage received = Chats.waitForDownloads(ana.userId, 1).get(0);
        assertArrayEquals(photo, Files.readAllBytes(new File(received.media.path).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded and turned for real
    public void aPhotoTakenOnItsSidePlaysUpright() throws Exception {
        // A 64x48 JPEG marked EXIF rotate 90. Shown upright, its width and height swap, which
        // gives the 48x64 expected below.
        File sideways = Chats.sidewaysPhoto("sideways.jpg", 64, 48);
        ChatMessage message = new ChatMessage("sideways-1", ana.userId, me.userId, ana.userId, false,
                ChatMessage.MessageType.PHOTO, System.currentTimeMillis());
        message.media = new ChatMessage.MediaContent();
        message.media.path = sideways.getPath();
        PhotoRender render = new PhotoRender(message);
        // Filled by the render's worker thread and read by the polling test thread, hence the
        // copy-on-write list.
        final List<Bitmap> frames = new CopyOnWriteArrayList<>();
        // A dynamic proxy implements RenderListener and records only onFrameUpdated bitmaps. Every
        // other call returns null.
        render.setListener((MessageRender.RenderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MessageRender.RenderListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFrameUpdated")) {
                        frames.add(((PlaybackItem) args[0]).bitmap);
                    }
                    return null;
                }));

        // Played from the start, the worker loads the photo before any frame is asked for.
        render.start();
        Host.waitFor("a frame", 5000, () -> !frames.isEmpty());
        render.status = MessageRender.MESSAGE_STATUS_FINISHED;
        assertEquals("48x64", frames.get(0).getWidth() + "x" + frames.get(0).getHeight());
    }

    @Test
    public void receivedMessagesPlayInOrderAndAreMarkedRead() throws Exception {
        sendTextPhotoVoiceVideo();
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        final List<Integer> pages = new ArrayList<>();
        // The starting page is recorded first, and the listener appends each newly selected page,
        // so a full play of the four messages gives [0, 1, 2, 3].
        pages.add(pager(chat).getCurrentItem());
        pager(chat).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pages.add(position);
            }
        });

        Host.waitFor("the story to play to its end", 30000, () -> {
            // Surfaces are supplied on every poll, because each page's TextureView appears only as
            // the story advances to it.
            Chats.showSurfaces(chat);
            return pages.size() == 4 && !playing(chat);
        });
        assertEquals(Arrays.asList(0, 1, 2, 3), pages);
        for (ChatMessage message : MessageCache.getInstance().getMessages(ana.userId)) {
            assertFalse(message.getType() + " is read", message.unread);
        }
        // Besides each message's own flag, the session's unread count must drop to zero.
        assertEquals(0, SessionCache.getInstance().getSession(ana.userId).unreadMsg);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the voice page draws its bars over the decoded placeholder
    public void aVoiceMessagePlaysItsFileWithItsProgress() throws Exception {
        anaPhone.sendFile(me, "audio/mp4", "mp4", VOICE, 3000, 0, 0);
        ChatMessage voice = Chats.waitForDownloads(ana.userId, 1).get(0);
        ChatActivity chat = Chats.openChat(ana.userId, false).get();

        // player(chat) is checked for null first, since the page's media view may not have a
        // player yet.
        Host.waitFor("the voice to play", 10000, () -> Chats.showSurfaces(chat) && player(chat) != null
                && player(chat).isPlaying());
        assertEquals(DataSource.toDataSource(voice.media.path), shadowOf(player(chat)).getDataSource());
        RecyclerView seek = Host.shown(chat, R.id.rv_seek);
        int start = seek.computeHorizontalScrollOffset();
        // The seek strip's scroll offset grows while the voice plays, which is how progress is
        // shown.
        Host.waitFor("the progress to move", 5000, () -> seek.computeHorizontalScrollOffset() > start);

        Host.waitFor("the voice to end", 10000, () -> !player(chat).isPlaying());
        // With the 3 s provider, playback runs to its end and the shadow reaches
        // PLAYBACK_COMPLETED rather than being stopped.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player(chat)).getState());
        assertFalse(MessageCache.getInstance().getMessages(ana.userId).get(0).unread);
    }

    @Test
    public void tappingAThumbnailSkipsTheStoryToThatMessage() throws Exception {
        sendTextPhotoVoiceVideo();
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        RecyclerView seek = Host.shown(chat, R.id.rv_seek);
        // The strip starts with a space, then one thumbnail a page: the video's is the fifth.
        seek.findViewHolderForAdapterPosition(4).itemView.performClick();
        Host.idle(300);
        // Adapter position 4 is the fifth strip item. With the leading space it maps to page 3,
        // the video, and the test checks that the skip alone does not start playing.
        assertEquals(3, pager(chat).getCurrentItem());
        assertFalse(playing(chat));

        Host.click(chat, R.id.play_btn);
        Host.waitFor("the video to play", 10000, () -> Chats.showSurfaces(chat) && player(chat) != null
                && player(chat).isPlaying());
        List<ChatMessage> messages = MessageCache.getInstance().getMessages(ana.userId);
        // Messages are in send order: text, photo, voice, video. Indexes 1 and 2 are the pages
        // jumped over.
        assertTrue("the skipped photo stays unread", messages.get(1).unread);
        assertTrue("the skipped voice stays unread", messages.get(2).unread);
    }

    @Test
    public void onMobileDataAReceivedPhotoWaitsForRetryWhichDownloadsIt() throws Exception {
        // Set after the app is open. On mobile data the received photo is not fetched at once, so
        // the retry button shows instead.
        Chats.onMobileData();
        final ChatActivity chat = Chats.openChat(ana.userId, false).get();
        anaPhone.sendFile(me, "image/jpg", "jpg", Files.readAllBytes(Chats.photo("sea.jpg", 64, 48).toPath()), 0, 64, 48);
        Host.waitFor("the retry button", 15000, TestUsers.onScreen(chat, R.id.btn_retry));
        assertEquals(chat.getString(R.string.chat_error_text_alert_load),
                ((TextView) Host.shown(chat, R.id.error_alert)).getText().toString());

        Host.click(chat, R.id.btn_retry);
        Chats.waitForDownloads(ana.userId, 1);
        Host.waitFor("the error to go", 5000, () -> !TestUsers.isShown(chat, R.id.error_view));
    }

    /**
     * Four messages, one of each kind, all downloaded before any test opens the chat.
     */
    private void sendTextPhotoVoiceVideo() throws Exception {
        anaPhone.sendText(me, "look at this");
        anaPhone.sendFile(me, "image/jpg", "jpg", Files.readAllBytes(Chats.photo("sea.jpg", 64, 48).toPath()), 0, 64, 48);
        anaPhone.sendFile(me, "audio/mp4", "mp4", VOICE, 3000, 0, 0);
        anaPhone.sendFile(me, "video/mp4", "mp4", VIDEO, 3000, 480, 640);
        Chats.waitForDownloads(ana.userId, 4);
    }

    private static ViewPager pager(ChatActivity chat) {
        return (ViewPager) chat.findViewById(R.id.player_view);
    }

    private static boolean playing(ChatActivity chat) {
        // Whether the story is playing is taken from the fragment's audio player.
        return PlayerFragment.getAudioPlayer(playerFragment(chat)).isPlaying();
    }

    private static PlayerFragment playerFragment(ChatActivity chat) {
        return (PlayerFragment) chat.getSupportFragmentManager().findFragmentById(R.id.chat_view);
    }

    /** The MediaPlayer of the page on screen. */
    private static MediaPlayer player(ChatActivity chat) {
        // The media view is looked up by the pager's current page, so this reflects whichever page
        // is on screen.
        MediaTextureView view = PlayerFragment.getPlayerAdapter(playerFragment(chat)).getMediaView(pager(chat).getCurrentItem());
        return view.getMediaPlayer();
    }
}
