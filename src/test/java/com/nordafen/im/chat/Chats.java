package com.nordafen.im.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.ChatMessage;
import com.nordafen.im.Host;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageServiceFactory;
import com.nordafen.im.PipeStatusMonitor;
import com.nordafen.im.R;
import com.nordafen.im.Screens;
import com.nordafen.im.TestUsers;
import com.nordafen.im.main.MainActivity;
import com.nordafen.im.service.MessageService;
import com.talnero.imk.proto.MsgBodyProto;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the chat tests share: the app started and opened by its user, the device's network and
 * media, a chat opened as the main screen opens it, what is on screen, and the app's end.
 */
public final class Chats {
    /** The screens this test opened, which closeApp() destroys. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private Chats() {
    }

    /**
     * Host.start(), for a start whose MessageService must hear connectivity changes: NetworkMonitor's
     * receiver of the test before is dropped first, as Host.start() drops the singletons, and the
     * MessageService of this start registers its own.
     */
    public static void start() throws Exception {
        Host.dropNetworkReceiver();
        Host.start();
    }

    /** The device is on Wi-Fi. */
    public static void onWifi() {
        connectTo(ConnectivityManager.TYPE_WIFI);
    }

    /** The device is on mobile data. */
    public static void onMobileData() {
        connectTo(ConnectivityManager.TYPE_MOBILE);
    }

    private static void connectTo(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The user opens the app: the main screen, which starts MessageService, plays its intro and
     * shows the conversations (fetching the S3 config); returns once the pipe is online.
     */
    public static ActivityController<MainActivity> openApp() throws Exception {
        final ActivityController<MainActivity> main = launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Host.runStartedServices();
        Host.playMedia(main.get().getWindow().getDecorView(), 500);
        Host.waitFor("the conversations", 15000, () -> TestUsers.isShown(main.get(), R.id.user_btn));
        Host.waitFor("the pipe to come online", 15000, () -> PipeStatusMonitor.isOnline());
        return main;
    }

    /**
     * The item view of the text bubble on screen showing exactly this text (mine or the peer's),
     * or null.
     */
    public static View bubble(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        return found == null ? null : (View) found.getParent().getParent();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((v.getId() == R.id.chat_right_content || v.getId() == R.id.chat_left_content)
                && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The file of a message as the stand-in server's S3 keeps it, what a receiver downloads: the
     * app's transfers keep message files under "prod/public/" + the message's key.
     */
    public static byte[] stored(MsgBodyProto.MsgBody body) throws Exception {
        return Screens.get(Host.server.url().replaceFirst("^ws", "http") + body.getStoreInfo().getInfo().getBucket()
                + "/prod/public/" + body.getFileInfo().getKey());
    }

    /** A photo of that size in the device's gallery, as the camera saves it (JPEG). */
    public static File photo(String name, int width, int height) throws Exception {
        File file = new File(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM"), name);
        return Screens.writeJpeg(Uri.fromFile(file), width, height);
    }

    /** A photo taken with the phone held upright, which the camera stores lying on its side (EXIF 90°). */
    public static File sidewaysPhoto(String name, int width, int height) throws Exception {
        File file = photo(name, width, height);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    /** A video file of that many bytes in the device's gallery, as the camera leaves it. */
    public static File video(String name, int size) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Two seconds (20 frames) of a width x height MPEG-4 video, as a phone's camera leaves it: the
     * first second red, the second blue, with a band of noise at the bottom that makes it big
     * enough to send (over 10 KB).
     */
    public static File encodedVideo(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Random noise = new Random(7);
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, width, height)) {
            recorder.setFormat("mp4");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setFrameRate(10);
            recorder.setVideoBitrate(2000000);
            recorder.start();
            for (int i = 0; i < 20; i++) {
                Frame frame = new Frame(width, height, Frame.DEPTH_UBYTE, 3);
                ByteBuffer pixels = (ByteBuffer) frame.image[0];
                int stride = frame.imageStride;
                byte[] row = new byte[stride];
                for (int y = 0; y < height; y++) {
                    if (y >= height * 3 / 4) {
                        noise.nextBytes(row);
                    } else {
                        for (int x = 0; x < width; x++) {
                            // BGR
                            row[3 * x] = (byte) (i < 10 ? 0 : 255);
                            row[3 * x + 1] = 0;
                            row[3 * x + 2] = (byte) (i < 10 ? 255 : 0);
                        }
                    }
                    pixels.position(y * stride);
                    pixels.put(row, 0, stride);
                }
                pixels.rewind();
                recorder.record(frame);
            }
            recorder.stop();
        }
        return file;
    }

    /** The camera's answer for a recorded video: its MediaContent as JSON (ToolbarFragment.submitVideo). */
    public static String videoResult(File video, long durationMs) {
        ChatMessage.MediaContent content = new ChatMessage.MediaContent();
        content.path = video.getPath();
        content.size = video.length();
        content.duration = durationMs;
        content.width = 480;
        content.height = 640;
        return content.toJson();
    }

    /**
     * Waits until the session holds that many messages, every media file downloaded (its message
     * FINISHED with its local file); returns them in order.
     */
    public static List<ChatMessage> waitForDownloads(final String sessionId, final int count) throws Exception {
        Host.waitFor(count + " messages downloaded", 20000, () -> {
            List<ChatMessage> messages = MessageCache.getInstance().getMessages(sessionId);
            for (ChatMessage message : messages) {
                if (message.status != ChatMessage.SendStatus.FINISHED
                        || message.media != null && (message.media.path == null || !new File(message.media.path).isFile())) {
                    return false;
                }
            }
            return messages.size() == count;
        });
        return MessageCache.getInstance().getMessages(sessionId);
    }

    /**
     * The device's compositor: each TextureView on screen without a surface gets one, and its
     * listener hears of it, as when the view is first drawn. The listener hears first and the view
     * reports itself available after, so a worker polling isAvailable() never finds the view
     * available before its listener has taken the surface (on a device the two happen within one
     * step of the main thread). Returns true, to be called in a waitFor condition while pages come
     * and go.
     */
    public static boolean showSurfaces(Activity activity) {
        showSurfaces(activity.getWindow().getDecorView());
        return true;
    }

    private static void showSurfaces(View v) {
        if (v instanceof TextureView && v.isShown() && !((TextureView) v).isAvailable()
                && ((TextureView) v).getSurfaceTextureListener() != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, v.getWidth(), v.getHeight());
            ((TextureView) v).setSurfaceTexture(texture);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                showSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A finger on the view: one touch event at (x, y) in the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        Host.idle(100);
    }

    /** Opens the chat as a tile of the main screen opens it. */
    public static ActivityController<ChatActivity> openChat(String sessionId, boolean isGroup) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("session_id", sessionId).putExtra("session_isgroup", isGroup);
        ActivityController<ChatActivity> chat = launch(ChatActivity.class, intent);
        Host.idle(500);
        return chat;
    }

    /** The user comes back to the screen: it resumes, and what it started runs a little. */
    public static void resume(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().resume();
                Host.idle(200);
                return;
            }
        }
        throw new AssertionError(activity + " was not opened by this test");
    }

    /** Host.launch, remembered for closeApp(). */
    private static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Host.launch(type, intent);
        screens.add(controller);
        return controller;
    }

    /** Host.follow, remembered for closeApp(). */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        ActivityController<T> controller = Host.follow(from, type);
        screens.add(controller);
        return controller;
    }

    /**
     * The app's process ends: the screens this test opened are destroyed, which unbinds
     * MessageService, and the service is destroyed as the system destroys it then (its pipe
     * closes without a reconnect, its static listeners go). The next test's app binds its own, and
     * no service of this test acts in it.
     */
    public static void closeApp() {
        MessageService service = MessageServiceFactory.getService();
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                TestUsers.close(screens.get(i));
            }
        }
        screens.clear();
        if (service != null) {
            service.onDestroy();
        }
    }
}
