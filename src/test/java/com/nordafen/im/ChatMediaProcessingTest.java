package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.media.video.VideoPlayerActivity;
import com.talnero.imk.proto.MsgBodyProto;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the app makes of a chat's media: a video bigger than the configured size is converted down
 * to it before it is sent (with a thumbnail from its first frame), a big photo is compressed into
 * the configured box, and a playing video opens in the seek strip into frames taken from it. Ana
 * (a second websocket client) sends and gets them through the stand-in S3. The device's
 * MediaMetadataRetriever decodes the real videos (VideoRetriever).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoRetriever.class)
public class ChatMediaProcessingTest {
    private TestUsers.Account me;
    private TestUsers.Account ana;
    private PipePeer anaPhone;

    @Before
    public void setUp() throws Exception {
        Chats.start();
        Chats.onWifi();
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        Social.befriend(me, ana);
        anaPhone = PipePeer.connect(ana);
        Chats.openApp();
    }

    @After
    public void tearDown() {
        Chats.closeApp();
        if (anaPhone != null) {
            anaPhone.close();
        }
    }

    @Test
    public void aBigVideoPickedInTheAlbumIsSentConvertedToTheConfiguredSizeWithItsFirstFrameAsThumbnail() throws Exception {
        File big = Chats.encodedVideo(new File(Host.dataDir(), "DCIM/Camera/VID_big.mp4"), 720, 960);
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_photo);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();

        // In the album the user taps the video (AlbumItemListener) and picks it in its preview;
        // the album hands the preview's answer back as it is.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoItem item = new VideoItem(big.getPath(), big.getName(), 42, "Camera", 2000);
        VideoPlayerActivity player = Host.launch(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                        .putExtra("preview_content_current_item", AppContext.toJson(item))).get();
        Host.click(player, R.id.bottom_view);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());

        // (The converted file's name, the Base64 of an MD5 of this one's name and length, holds a
        // "/".)
        MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(60000));
        MsgBodyProto.FileInfo file = body.getFileInfo();
        assertTrue(file.getType().startsWith("video/"));
        assertEquals(480, file.getWidth());
        assertEquals(640, file.getHeight());
        File stored = File.createTempFile("stored", ".mp4");
        Files.write(stored.toPath(), Chats.stored(body));
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(stored)) {
            grabber.start();
            assertEquals(480, grabber.getImageWidth());
            assertEquals(640, grabber.getImageHeight());
            assertEquals(20, grabber.getLengthInVideoFrames());
        }

        assertFalse("the message names its thumbnail", file.getThumbKey().isEmpty());
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(Screens.get(Host.server.url().replaceFirst("^ws", "http")
                + body.getStoreInfo().getInfo().getBucket() + "/prod/public/" + file.getThumbKey())));
        assertEquals("the video's shape", 3 * thumb.getHeight(), 4 * thumb.getWidth());
        assertEquals("the first frame", "red", colour(thumb));
    }

    @Test
    public void bigPhotosPickedInTheAlbumAreSentCompressedIntoTheConfiguredBoxAndUpright() throws Exception {
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        Host.click(chat, R.id.chat_input_photo);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();

        File portrait = Chats.photo("portrait.jpg", 1080, 1920);
        File landscape = Chats.photo("landscape.jpg", 2000, 1500);
        File sideways = Chats.sidewaysPhoto("sideways.jpg", 1920, 1080);
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("key_type", "photo")
                .putStringArrayListExtra("key_paths", new ArrayList<>(Arrays.asList(portrait.getPath(),
                        landscape.getPath(), sideways.getPath()))));

        List<String> sent = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MsgBodyProto.MsgBody body = PipePeer.bodyOf(anaPhone.next(30000));
            BufferedImage stored = ImageIO.read(new ByteArrayInputStream(Chats.stored(body)));
            sent.add(body.getFileInfo().getWidth() + "x" + body.getFileInfo().getHeight() + " is "
                    + stored.getWidth() + "x" + stored.getHeight());
        }
        Collections.sort(sent);
        assertEquals(Arrays.asList("720x1280 is 720x1280", "720x1280 is 720x1280", "960x720 is 960x720"), sent);
    }

    @Test
    public void aPlayingVideoOpensInTheSeekStripIntoFramesOfIt() throws Exception {
        File clip = Chats.encodedVideo(new File(Host.dataDir(), "ana/clip.mp4"), 240, 320);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The video comes in while the chat is open, and the user plays it once it is downloaded.
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        anaPhone.sendFile(me, "video/mp4", "mp4", Files.readAllBytes(clip.toPath()), 2000, 240, 320);
        Chats.waitForDownloads(ana.userId, 1);

        RecyclerView seek = Host.shown(chat, R.id.rv_seek);
        Host.waitFor("the play button", 10000, TestUsers.onScreen(chat, R.id.play_btn));
        Host.click(chat, R.id.play_btn);
        Host.waitFor("the video's frames in the strip", 15000, () -> Chats.showSurfaces(chat) && frames(seek).size() == 2);
        List<File> frames = frames(seek);
        assertEquals("the first second is red", "red", colour(ImageIO.read(frames.get(0))));
        assertEquals("the second second is blue", "blue", colour(ImageIO.read(frames.get(1))));
    }

    /** The picture files the strip's frame items show, in order. */
    private static List<File> frames(RecyclerView seek) throws Exception {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < seek.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = seek.getChildViewHolder(seek.getChildAt(i));
            if (holder instanceof SeekAdapter.ExpandedHolder) {
                Object model = Host.glideModel(((SeekAdapter.ExpandedHolder) holder).thumbImage);
                if (model instanceof String && new File((String) model).isFile()) {
                    files.add(new File((String) model));
                }
            }
        }
        return files;
    }

    /** "red" or "blue", as the picture is a quarter of the way in from its top left corner. */
    private static String colour(BufferedImage image) {
        int rgb = image.getRGB(image.getWidth() / 4, image.getHeight() / 4);
        int r = (rgb >> 16) & 0xff;
        int b = rgb & 0xff;
        return r > 180 && b < 80 ? "red" : b > 180 && r < 80 ? "blue" : String.format("#%06x", rgb & 0xffffff);
    }
}
