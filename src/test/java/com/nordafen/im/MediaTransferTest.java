/*
 * Drives the chat screen, MessageService and the S3 transfer code end to end with media in both
 * directions. For sending, a ChatActivity is handed a photo, a voice clip and a video; SendEvents
 * collects the callbacks, and a PipePeer for Ana reads the three messages and fetches each object
 * back by its key. For receiving, Ana uploads objects and sends media messages, and the test
 * checks the files the app downloads and records in MessageCache. Every chat test first calls
 * openTheAppWithAnaAsFriend, which sets the me and ana fields and the network. Helpers write real
 * JPEG, AAC and MP4 files so the downloaded copies can be decoded.
 */
package com.nordafen.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.chat.ChatFragment;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.service.MessageService;
import com.talnero.imk.proto.MsgBodyProto;
import com.talnero.imk.proto.MsgProto;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Photos, voice clips and videos in a chat: uploaded to the stand-in S3 through the AWS SDK, sent
 * over the pipe with their object keys, and downloaded by the receiving side, unless the "Wi-Fi
 * only" setting holds them back on a mobile network.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTransferTest {
    /**
     * Null until openTheAppWithAnaAsFriend runs; progressEventsAreReadByTheSdksEventCodes never
     * sets them.
     */
    private TestUsers.Account me;
    private TestUsers.Account ana;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * The user signs up, has Ana as a friend and opens the app on Wi-Fi: the main screen starts
     * the message service, which opens the pipe, and after the intro its session list fetches the
     * S3 config (MainFragment, TransferManager.refreshS3Config).
     */
    private void openTheAppWithAnaAsFriend() throws Exception {
        me = TestUsers.signUp("Mia");
        ana = TestUsers.peer("Ana");
        // Friendship is stored in both directions, one addFriend call per side.
        Host.server.store().addFriend(me.userId, ana.userId);
        Host.server.store().addFriend(ana.userId, me.userId);
        // Set before the launch so the app starts on Wi-Fi; the Wi-Fi only test switches to mobile
        // only after the S3 config and the pipe are up.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        MainActivity main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        Host.runStartedServices();
        Host.playMedia(main.getWindow().getDecorView(), 1500);
        // An upload needs an S3 config that has not expired, so no media is picked before this
        // wait succeeds.
        Host.waitFor("the S3 config", 15000, () -> !AccountPreferences.getS3Config().isExpired());
        Host.waitFor("the pipe", 15000, () -> PipeStatusMonitor.isOnline());
    }

    @Test
    public void aPhotoAVoiceClipAndAVideoAreUploadedWithProgressAndReachThePeerWithTheirObjects() throws Exception {
        openTheAppWithAnaAsFriend();
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        SendEvents sent = new SendEvents();
        // Registered before any media is picked, so no progress, error or success callback is
        // missed.
        MessageService.addSendCallback(sent);
        File photo = photo(new File(Host.dataDir(), "DCIM/beach.jpg"));
        File voice = voiceClip(new File(FileStores.getAudiosDir().getPath(), "1700000000000.mp4"));
        File video = Chats.encodedVideo(new File(FileStores.getVideosDir().getPath(), "1700000000001.mp4"), 320, 240);
        // Gives the video path a blue frame at time 1, so the app can build a thumbnail from it;
        // the video's thumbnail object is checked below.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame(Color.BLUE));

        // The album hands back a photo, the record panel a voice clip, the video recorder a video.
        shadowOf(chat).callOnActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("key_type", "photo").putExtra("key_path", photo.getPath()));
        // The voice clip comes through the fragment callback rather than an activity result: 2000
        // ms long, with a 0 by 0 frame.
        ChatFragment.getFragmentCallback(ChatActivity.getChatFragment(chat)).onEventChanged(media(voice, 2000, 0, 0));
        // Unlike the photo, whose key_path is a plain file path, the video's key_path carries the
        // media content as JSON.
        shadowOf(chat).callOnActivityResult(101, Activity.RESULT_OK,
                new Intent().putExtra("key_type", "video").putExtra("key_path", media(video, 500, 320, 240).toJson()));
        // Counts errors as well as successes, so a failed message ends the wait and the next
        // assertion shows its code.
        Host.waitFor("the three messages to be sent", 60000, () -> sent.succeeded.size() + sent.errors.size() == 3);
        // Comparing with an empty map puts the message ids and error codes in the failure text.
        assertEquals(Map.of(), sent.errors);
        for (String id : sent.succeeded) {
            // Each message's last reported progress must be 99; if no progress arrived at all,
            // unboxing the null value throws instead.
            assertEquals("the last upload progress of " + id, 99L, (long) sent.progress.get(id));
        }

        // Ana connects only now, after all three sends succeeded, so the messages must reach a
        // peer that was not connected when they were sent.
        PipePeer anaPhone = PipePeer.connect(ana);
        Host.waitFor("Ana to get the three messages", 10000, () -> anaPhone.received().size() == 3);
        List<String> types = new ArrayList<>();
        for (MsgProto.UserMsg message : anaPhone.received()) {
            assertEquals(me.userId, message.getSender());
            // The body is a protobuf inside the pipe message; its store info names the bucket and
            // its file info the type and object keys.
            MsgBodyProto.MsgBody body = MsgBodyProto.MsgBody.parseFrom(message.getBody());
            String bucket = body.getStoreInfo().getInfo().getBucket();
            MsgBodyProto.FileInfo file = body.getFileInfo();
            types.add(file.getType());
            // Picks the local file to compare by the MIME type's prefix: image, audio, anything
            // else is the video.
            File original = file.getType().startsWith("image") ? photo : file.getType().startsWith("audio") ? voice : video;
            // Objects are read under the "prod/public/" prefix plus the key from the message, and
            // must equal the local file byte for byte.
            assertArrayEquals(Files.readAllBytes(original.toPath()), PipePeer.getObject(bucket, "prod/public/" + file.getKey()));
            if (file.getType().startsWith("video")) {
                // Only the video message carries a thumbnail key, and its object must not be
                // empty.
                assertTrue(PipePeer.getObject(bucket, "prod/public/" + file.getThumbKey()).length > 0);
            }
        }
        // Arrival order is not checked, so the types are sorted before the comparison.
        Collections.sort(types);
        assertEquals(List.of("audio/mp4", "image/jpg", "video/mp4"), types);
    }

    @Test
    public void aPeersPhotoVoiceClipAndVideoAreDownloadedIntoFilesThatOpen() throws Exception {
        openTheAppWithAnaAsFriend();
        PipePeer anaPhone = PipePeer.connect(ana);
        // Ana's files live in a temporary directory outside the app's own folders.
        File dir = Files.createTempDirectory("ana").toFile();
        byte[] photo = Files.readAllBytes(photo(new File(dir, "a.jpg")).toPath());
        byte[] voice = Files.readAllBytes(voiceClip(new File(dir, "b.mp4")).toPath());
        byte[] video = Files.readAllBytes(Chats.encodedVideo(new File(dir, "c.mp4"), 320, 240).toPath());
        // The video's thumbnail is a separate JPEG, uploaded as its own object.
        byte[] thumb = Files.readAllBytes(photo(new File(dir, "c_thumb.jpg")).toPath());
        // Each upload returns the object key that the media message then names.
        String photoKey = anaPhone.upload(photo, "jpg");
        String voiceKey = anaPhone.upload(voice, "mp4");
        String videoKey = anaPhone.upload(video, "mp4");
        String thumbKey = anaPhone.upload(thumb, "jpg");
        // Arguments: receiver, MIME type, object key, thumbnail key (null except for the video)
        // and the size in bytes.
        anaPhone.sendMedia(me, "image/jpg", photoKey, null, photo.length);
        anaPhone.sendMedia(me, "audio/mp4", voiceKey, null, voice.length);
        anaPhone.sendMedia(me, "video/mp4", videoKey, thumbKey, video.length);

        // Waits until MessageCache holds three messages from Ana with status FINISHED.
        Host.waitFor("the three downloads", 60000, () -> messagesFrom(ana, ChatMessage.SendStatus.FINISHED).size() == 3);
        // Keyed by object key, because each stored message keeps that key in media.url.
        Map<String, byte[]> objects = Map.of(photoKey, photo, voiceKey, voice, videoKey, video);
        Map<String, ChatMessage.MediaContent> media = new HashMap<>();
        for (ChatMessage message : messagesFrom(ana, ChatMessage.SendStatus.FINISHED)) {
            // The downloaded file at media.path must equal what Ana uploaded under that key.
            assertArrayEquals(objects.get(message.media.url), Files.readAllBytes(new File(message.media.path).toPath()));
            media.put(message.media.url, message.media);
        }
        assertArrayEquals(thumb, Files.readAllBytes(new File(media.get(videoKey).thumbnail).toPath()));
        // The photo is stored at its full 640 pixel width.
        assertEquals(640, BitmapFactory.decodeFile(media.get(photoKey).path).getWidth());
        try (FFmpegFrameGrabber clip = new FFmpegFrameGrabber(media.get(voiceKey).path);
                FFmpegFrameGrabber movie = new FFmpegFrameGrabber(media.get(videoKey).path)) {
            clip.start();
            // One channel, as voiceClip records it.
            assertEquals(1, clip.getAudioChannels());
            assertNotNull(clip.grabSamples());
            movie.start();
            // 320 pixels wide, the width encodedVideo was asked for.
            assertEquals(320, movie.getImageWidth());
            assertNotNull(movie.grabImage());
        }
    }

    @Test
    public void onAMobileNetworkTheWifiOnlySettingHoldsTheDownloadBack() throws Exception {
        openTheAppWithAnaAsFriend();
        AccountPreferences.setAccountMode(2); // "Wi-Fi only", as the settings' network dialog stores it
        // The switch to mobile happens after opening, so only the download meets the Wi-Fi only
        // setting.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // Registered before Ana sends, so the error for her photo is caught.
        ReceiveEvents received = new ReceiveEvents();
        MessageService.addReceiveCallback(received);

        PipePeer anaPhone = PipePeer.connect(ana);
        byte[] photo = Files.readAllBytes(photo(new File(Host.dataDir(), "a.jpg")).toPath());
        String key = anaPhone.upload(photo, "jpg");
        anaPhone.sendMedia(me, "image/jpg", key, null, photo.length);
        // Passes once 1002 is among the codes that onMediaError reported.
        Host.waitFor("the message to be held back", 15000, () -> received.errors.contains(1002));
        // Leaves the app time to store the failed status before the checks.
        Host.idle(500);

        // The message is still stored, with status FAILED.
        assertEquals(1, messagesFrom(ana, ChatMessage.SendStatus.FAILED).size());
        // No file named by the object key was written into the app's files folder.
        assertFalse(new File(FileStores.getFilesDir().getPath(), key).exists());
    }

    @Test
    public void aMediaFileThatIsGoneFailsTheMessageWithError2001() throws Exception {
        openTheAppWithAnaAsFriend();
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        SendEvents sent = new SendEvents();
        MessageService.addSendCallback(sent);

        // The path points at a file that was never created.
        shadowOf(chat).callOnActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("key_type", "photo")
                .putExtra("key_path", new File(Host.dataDir(), "DCIM/deleted.jpg").getPath()));
        Host.waitFor("the message to fail", 15000, () -> !sent.errors.isEmpty());

        // Exactly one error was reported, with code 2001.
        assertEquals(List.of(2001), new ArrayList<>(sent.errors.values()));
        // The photo is the only message in Ana's session, so it is the first in the list.
        assertEquals(ChatMessage.SendStatus.FAILED, MessageCache.getInstance().getMessages(ana.userId).get(0).status);
        assertTrue(sent.succeeded.isEmpty());
    }

    @Test
    public void aMissingObjectFailsTheDownload() throws Exception {
        openTheAppWithAnaAsFriend();
        ReceiveEvents received = new ReceiveEvents();
        MessageService.addReceiveCallback(received);

        PipePeer anaPhone = PipePeer.connect(ana);
        // A key in the form uploads take, Ana's id and a hex name, but nothing was ever uploaded
        // under it.
        String key = ana.userId + "/0123456789abcdef0123456789abcdef.jpg";
        // The size is declared in the message only; no object backs it.
        anaPhone.sendMedia(me, "image/jpg", key, null, 1234);
        Host.waitFor("the download to fail", 15000, () -> received.errors.contains(1001));
        Host.idle(300);

        assertEquals(1, messagesFrom(ana, ChatMessage.SendStatus.FAILED).size());
        // The failed download leaves no file behind under the key.
        assertFalse(new File(FileStores.getFilesDir().getPath(), key).exists());
    }

    @Test
    public void progressEventsAreReadByTheSdksEventCodes() {
        // One TransferInfo is shared by both listeners; only the event sequence is compared.
        TransferInfo info = new TransferInfo();
        TransferEvents upload = new TransferEvents();
        TransferEvents download = new TransferEvents();
        feedTransferEvents(new S3Uploader.UploadProgressListener(info, upload));
        feedTransferEvents(new S3Downloader.DownloadProgressListener(info, download));

        // Worked through feedTransferEvents: preparing and started report nothing; the 100 delta
        // gives 100; the reset clears the count, so the 300 delta gives 300; adding 200 gives 500;
        // then completed and canceled follow.
        List<String> expected = List.of("progress 100", "progress 300", "progress 500", "completed", "canceled");
        assertEquals(expected, upload.events);
        assertEquals(expected, download.events);
    }

    /** Events as the SDK fires them: bytes are deltas, a reset starts the count again. */
    private static void feedTransferEvents(ProgressListener listener) {
        // Preparing and started carry no bytes, and the expected events show no call for them.
        listener.progressChanged(new ProgressEvent(ProgressEvent.PREPARING_EVENT_CODE, 0));
        listener.progressChanged(new ProgressEvent(ProgressEvent.STARTED_EVENT_CODE, 0));
        // A ProgressEvent made with only a byte count is a transfer delta, not an event code.
        listener.progressChanged(new ProgressEvent(100));
        listener.progressChanged(new ProgressEvent(ProgressEvent.RESET_EVENT_CODE, 0));
        listener.progressChanged(new ProgressEvent(300));
        listener.progressChanged(new ProgressEvent(200));
        listener.progressChanged(new ProgressEvent(ProgressEvent.COMPLETED_EVENT_CODE, 0));
        listener.progressChanged(new ProgressEvent(ProgressEvent.CANCELED_EVENT_CODE, 0));
    }

    // ---- what the app's listeners see

    /** The send callbacks the chat screen registers: the last progress, the errors and the successes per message. */
    static final class SendEvents extends AbstractTransferListener {
        /**
         * Keyed by message id; put overwrites, so only the latest progress value per message
         * stays.
         */
        final Map<String, Long> progress = new ConcurrentHashMap<>();
        /**
         * The latest error code per message id; an empty map means no message failed.
         */
        final Map<String, Integer> errors = new ConcurrentHashMap<>();
        /**
         * Concurrent collections, because Host.waitFor lambdas read these while the app's
         * callbacks add to them.
         */
        final List<String> succeeded = new CopyOnWriteArrayList<>();

        @Override
        public void onMediaProgress(ChatMessage message, long current, long total) {
            progress.put(message.getId(), current);
        }

        @Override
        public void onMediaError(ChatMessage message, int code, String text) {
            errors.put(message.getId(), code);
        }

        @Override
        public void onMediaSuccess(ChatMessage message) {
            succeeded.add(message.getId());
        }
    }

    /** The receive callbacks the chat screen registers: the error codes. */
    static final class ReceiveEvents extends AbstractMessageListener {
        /**
         * A list keeps every reported code in order, duplicates included.
         */
        final List<Integer> errors = new CopyOnWriteArrayList<>();

        @Override
        public void onMediaError(ChatMessage message, int code, String text) {
            errors.add(code);
        }
    }

    /** A transfer's listener calls, in order. */
    static final class TransferEvents implements TransferListener {
        /**
         * A plain list, used only by the progress test, where the listeners are called from the
         * test thread.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onProgress(TransferInfo info, long bytesCurrent) {
            events.add("progress " + bytesCurrent);
        }

        @Override
        public void onCompleted(TransferInfo info) {
            events.add("completed");
        }

        @Override
        public void onError(TransferInfo info, Exception ex) {
            events.add("error");
        }

        /**
         * Recorded for completeness; the fed SDK events never lead to it.
         */
        @Override
        public void onThumbDone(TransferInfo info) {
            events.add("thumb");
        }

        @Override
        public void onCanceled(TransferInfo info) {
            events.add("canceled");
        }
    }

    // ---- the device

    private static void setNetwork(int type) {
        // Replaces the active network that the app reads through ConnectivityManager.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments: detailed state, network type, subtype 0, available, and state; the network is
        // always reported connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Sessions are keyed by peer id; the sender check leaves out the user's own messages in that
     * session.
     */
    private static List<ChatMessage> messagesFrom(TestUsers.Account peer, ChatMessage.SendStatus status) {
        List<ChatMessage> list = new ArrayList<>();
        for (ChatMessage message : MessageCache.getInstance().getMessages(peer.userId)) {
            if (peer.userId.equals(message.getSenderId()) && message.status == status) {
                list.add(message);
            }
        }
        return list;
    }

    /** The recorders' result: the file, its size, duration and frame size. */
    private static ChatMessage.MediaContent media(File file, long durationMs, int width, int height) {
        // Fields as the chat screen reads them from a recorder; size is the file's current length
        // in bytes.
        ChatMessage.MediaContent media = new ChatMessage.MediaContent();
        media.path = file.getPath();
        media.size = file.length();
        media.duration = durationMs;
        media.width = width;
        media.height = height;
        return media;
    }

    private static Bitmap frame(int color) {
        // A 640 by 480 bitmap filled with one color, used as the video's frame.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A 640x480 JPEG, as the camera or the album gives it. */
    private static File photo(File file) throws Exception {
        // Creates folders such as DCIM under the data directory; an existing folder is left as it
        // is.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        // A red to yellow gradient, so the JPEG is not one flat color.
        canvas.setPaint(new GradientPaint(0, 0, java.awt.Color.RED, 640, 480, java.awt.Color.YELLOW));
        canvas.fillRect(0, 0, 640, 480);
        canvas.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Two seconds of a tone, AAC in MP4, as the record panel writes it. */
    private static File voiceClip(File file) throws Exception {
        file.getParentFile().mkdirs();
        // A recorder with one audio channel; try-with-resources releases it even if recording
        // throws.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, 1)) {
            recorder.setFormat("mp4");
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setSampleRate(16000);
            recorder.setAudioBitrate(32000);
            recorder.start();
            // 32000 samples at 16000 Hz make 2 seconds.
            short[] samples = new short[32000];
            for (int i = 0; i < samples.length; i++) {
                // A 440 Hz sine, amplitude 8000 of the 32767 a short allows.
                samples[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            }
            // Arguments: sample rate 16000, one channel, and the samples.
            recorder.recordSamples(16000, 1, ShortBuffer.wrap(samples));
            recorder.stop();
        }
        return file;
    }
}
