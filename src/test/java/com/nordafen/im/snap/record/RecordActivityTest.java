/*
 * Robolectric tests drive RecordActivity with touches, clicks and clock steps, then read what it
 * sets as its result, starts or stores. setUp registers a back and a front camera and calls
 * newProcess, which resets CameraManager's static fields and the recording flag by reflection,
 * because the JVM keeps them from the previous test. The GL thread does not run here, so
 * tapAndDevelop and the photo test take over its part: they take the request a tap leaves in
 * OESGLView's fields and run SaveBitmapTask on the fixed frame(). The helpers press, hold and
 * advance send touch events and move the main looper's clock; result checks read "key_type" and
 * "key_path" from the result intent.
 */
package com.nordafen.im.snap.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordafen.im.BeylaSdk;
import com.nordafen.im.CameraManager;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.Event;
import com.nordafen.im.Host;
import com.nordafen.im.chat.Chats;
import com.nordafen.im.JsonUtils;
import com.nordafen.im.R;
import com.nordafen.im.SaveBitmapTask;
import com.nordafen.im.TaskRunner;
import com.nordafen.im.TestUsers;
import com.nordafen.im.chat.ChatActivity;
import com.nordafen.im.snap.base.OESGLView;
import com.nordafen.im.snap.preview.PreviewPhotoActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The camera screen on a phone with a back camera (mounted at 90 degrees) and a front one (at
 * 270): photos, videos, the toolbar's choices and a camera that does not open. Its GL preview does
 * not run here; where a step of the GL thread sits between two of the screen's steps, the test
 * hands the later step what the GL thread would.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The display's frames come as its clock goes (an unpaused Choreographer would run every
        // animation to its end at once, the record button's 30 s one included).
        ShadowChoreographer.setPaused(true);
        // The ids are the facing constants (back 0, front 1), so adding an id again replaces that
        // camera, as the zero-degree test does for the front one.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        // Without this, a test could start with the camera, side or recording flag the previous
        // test left behind.
        newProcess();
    }

    @Test
    public void aTapTakesAPhotoThePreviewRetakesOrSendsItAndItGoesBackToTheChat() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Mia");
        TestUsers.Account ana = TestUsers.peer("Ana");
        // The friendship is added both ways, one entry for each user.
        Host.server.store().addFriend(me.userId, ana.userId);
        Host.server.store().addFriend(ana.userId, me.userId);
        ChatActivity chat = Chats.openChat(ana.userId, false).get();
        // Each call takes one queued intent off, so after this loop the next one read is the one
        // the video button starts.
        while (shadowOf(chat).getNextStartedActivityForResult() != null) {
            // the sign-up's screens
        }
        Host.click(chat, R.id.chat_input_video);
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        // The camera is launched with the exact intent the chat asked to start, so whatever extras
        // the chat put in reach RecordActivity.
        RecordActivity camera = Host.launch(RecordActivity.class, opened.intent).get();
        // 600 ms covers the 500 ms the screen waits before its preview runs.
        Host.idle(600);

        ShadowActivity.IntentForResult preview = tapAndDevelop(camera);
        PreviewPhotoActivity retake = Host.launch(PreviewPhotoActivity.class, preview.intent).get();
        Host.click(retake, R.id.btn_back);
        // Robolectric does not pass results between activities, so the preview's result code and
        // intent are handed to the camera by hand.
        shadowOf(camera).receiveResult(preview.intent, shadowOf(retake).getResultCode(), shadowOf(retake).getResultIntent());
        assertFalse("retake keeps the camera open", camera.isFinishing());

        preview = tapAndDevelop(camera);
        String photo = preview.intent.getStringExtra("preview_photo_path");
        // SaveBitmapTask wrote the frame to this path before the preview opened.
        assertTrue(new File(photo).length() > 0);
        PreviewPhotoActivity send = Host.launch(PreviewPhotoActivity.class, preview.intent).get();
        assertNotNull("the photo on screen", Host.<ImageView>shown(send, R.id.photo_view).getDrawable());
        Host.click(send, R.id.btn_send);
        shadowOf(camera).receiveResult(preview.intent, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        assertTrue(camera.isFinishing());
        // What the chat's onActivityResult(101) gets (ChatActivityTest sends it on from there).
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // For a photo, key_path is the file's path itself; for a video it holds JSON (see
        // videoResult).
        assertEquals(photo, result.getStringExtra("key_path"));
        assertEquals(ChatMessage.MessageType.PHOTO, ChatMessage.MessageType.fromString(result.getStringExtra("key_type")));
        assertEquals(101, opened.requestCode);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoReadBackFromTheGlFrameIsSavedTheRightWayUp() throws Exception {
        File photo = new File(Host.dataDir(), "shot.jpg");
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but still needs to set the flag.
        final boolean[] ready = new boolean[1];
        // Unlike tapAndDevelop, no view is passed; the task gets only the frame's 4x6 size, its
        // pixels, the path and the callback.
        SaveBitmapTask save = new SaveBitmapTask(null, 4, 6, frame(), photo.getPath(), new OESGLView.PhotoCallback() {
            @Override
            public void onPhotoReady() {
                ready[0] = true;
            }
        });
        save.execute();
        // The test itself calls callback(null) after execute and expects it to reach onPhotoReady.
        save.callback(null);
        assertTrue(ready[0]);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        // frame() puts green in its first rows, which are the bottom in GL order. A correct flip
        // leaves row 0 black and row 5 green. The thresholds leave room for saved pixels that are
        // not exactly 0 or 255.
        assertTrue("the frame's top (black) on top", Color.green(saved.getPixel(0, 0)) < 64);
        assertTrue(Color.green(saved.getPixel(0, 5)) > 192);
    }

    @Test
    public void holdingRecordsAVideoWhoseFileGoesBackOnRelease() throws Exception {
        RecordActivity camera = openCamera().get();
        View shutter = hold(camera, 500);
        // The encoder (fed by the GL thread) writes the mp4 at the path the screen chose.
        File video = new File(ToolbarFragment.getVideoPaths(toolbar(camera)).get(0));
        // The test writes the file itself, 20 * 1024 = 20480 bytes, so the size in the result can
        // be checked exactly.
        Files.write(video.toPath(), new byte[20 * 1024]);
        press(shutter, MotionEvent.ACTION_UP, 200);

        ChatMessage.MediaContent content = videoResult(camera);
        assertEquals(video.getPath(), content.path);
        assertEquals(20 * 1024, content.size);
        assertTrue(content.duration > 0);
        // Nothing queued means the release after a hold opened no photo preview.
        assertNull("a hold takes no photo", shadowOf(camera).getNextStartedActivityForResult());
    }

    @Test
    public void aVideoStopsByItselfAfterThirtySecondsAndSlidingUpCancelsOne() throws Exception {
        RecordActivity camera = openCamera().get();
        press(shutter(camera), MotionEvent.ACTION_DOWN, 200);
        // The video starts 1 s after the finger goes down.
        advance(29500);
        assertFalse(camera.isFinishing());
        // Now 31.6 s after the touch and 30.6 s into the video, so the 30 s limit has passed.
        advance(2000);
        assertTrue("it stops at 30 s with the finger still down", camera.isFinishing());
        assertNotNull(videoResult(camera).path);

        camera = openCamera().get();
        View shutter = hold(camera, 500);
        // A move to y 100 after a touch at y 200 is the finger sliding 100 px up on the shutter.
        press(shutter, MotionEvent.ACTION_MOVE, 100);
        TextView tip = Host.shown(camera, R.id.record_tips);
        assertEquals(camera.getString(R.string.chat_release_cancel_tip), tip.getText().toString());
        press(shutter, MotionEvent.ACTION_UP, 100);
        assertTrue(camera.isFinishing());
        // A cancelled video finishes the screen with RESULT_CANCELED instead of a file.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void aTouchTheSystemCancelsWithinASecondStartsNoVideo() throws Exception {
        RecordActivity camera = openCamera().get();
        View shutter = shutter(camera);
        press(shutter, MotionEvent.ACTION_DOWN, 200);
        press(shutter, MotionEvent.ACTION_CANCEL, 200);
        // 2 s is past the 1 s after which a held touch would start a video.
        advance(2000);
        assertTrue("no video starts with no finger down", ToolbarFragment.getVideoPaths(toolbar(camera)).isEmpty());
    }

    @Test
    public void theCameraSideAndBeautyAreKeptWhenTheCameraIsOpenedAgainFlashCycles() throws Exception {
        ActivityController<RecordActivity> first = openCamera();
        RecordActivity camera = first.get();
        // newProcess set the front camera, so that is the one opened first.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertEquals("no flash at the front", View.INVISIBLE, camera.findViewById(R.id.btn_flash).getVisibility());

        Host.click(camera, R.id.btn_switch);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        ImageView flash = Host.shown(camera, R.id.btn_flash);
        String[] modes = new String[3];
        int[] icons = new int[3];
        // Each click moves the flash to its next mode; the mode is read from the open camera's
        // parameters and the icon from the drawable's resource id.
        for (int i = 0; i < 3; i++) {
            Host.click(camera, R.id.btn_flash);
            modes[i] = CameraManager.getCamera().getParameters().getFlashMode();
            icons[i] = shadowOf(flash.getDrawable()).getCreatedFromResId();
        }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, modes[0]);
        assertEquals(R.drawable.camera_btn_flash_off, icons[0]);
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, modes[1]);
        assertEquals(R.drawable.camera_btn_flash_auto, icons[1]);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, modes[2]);
        assertEquals(R.drawable.camera_btn_flash_on, icons[2]);

        // The preview starts at beauty level 3, and one click on the beauty button takes it to 0.
        assertEquals(3, RecordFragment.getPreviewView(record(camera)).getBeautyLevel());
        Host.click(camera, R.id.btn_beauty);
        assertEquals(0, RecordFragment.getPreviewView(record(camera)).getBeautyLevel());
        Host.click(camera, R.id.btn_back);
        assertTrue(camera.isFinishing());
        TestUsers.close(first);

        // newProcess resets only CameraManager's fields and the recording flag, so if the back
        // camera and beauty off come back, the screen has kept them somewhere else.
        newProcess();
        camera = openCamera().get();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_flash).getVisibility());
        ImageView beauty = Host.shown(camera, R.id.btn_beauty);
        assertEquals(R.drawable.camera_btn_beauty_off, shadowOf(beauty.getDrawable()).getCreatedFromResId());
        assertEquals(0, RecordFragment.getPreviewView(record(camera)).getBeautyLevel());
    }

    @Test
    public void theFilterAndThemePickedInTheirPanelsGoWithTheShot() throws Exception {
        RecordActivity camera = openCamera().get();
        Host.click(camera, R.id.btn_filter);
        // Row 2 of each panel is the pick. The event below must name the matching filter and theme
        // strings.
        pickRow(camera, R.id.filter_view, 2);
        // btn_down closes the filter panel; the wait below is for the toolbar's theme button to be
        // back on screen.
        Host.click(camera, R.id.btn_down);
        Host.waitFor("the tool bar back", 5000, TestUsers.onScreen(camera, R.id.btn_theme));
        Host.click(camera, R.id.btn_theme);
        pickRow(camera, R.id.theme_view, 2);

        // The events recorded before the shot are counted, so event() looks only at the ones the
        // shot adds.
        int before = BeylaSdk.getEvents().size();
        View shutter = shutter(camera);
        // A down and an up 100 ms apart, well under a second, make a tap, so this takes a photo.
        press(shutter, MotionEvent.ACTION_DOWN, 200);
        press(shutter, MotionEvent.ACTION_UP, 200);
        Host.waitFor("the shot's analytics event", 5000, () -> event("UF_RecordShootFilterPhoto", before) != null);
        JSONObject shot = event("UF_RecordShootFilterPhoto", before);
        assertEquals(camera.getString(R.string.filter_amaro), shot.getString("filter"));
        assertEquals(camera.getString(R.string.camera_theme_male), shot.getString("theme"));
    }

    @Test
    public void leavingTheCameraBeforeItsTipShowsIsNoCrash() throws Exception {
        ActivityController<RecordActivity> camera = openCamera();
        Host.click(camera.get(), R.id.btn_back);
        TestUsers.close(camera);
        // The test passes if nothing throws while the clock runs past the time of any delayed step
        // the closed screen posted.
        advance(5000);
    }

    @Test
    @Config(shadows = CameraInUse.class)
    public void aCameraThatCannotOpenShowsThePermissionDialogWhichLeadsToTheAppsSettings() throws Exception {
        ActivityController<RecordActivity> controller = openCamera();
        RecordActivity camera = controller.get();
        DialogFragment dialog = permissionDialog(camera);
        assertEquals(camera.getString(R.string.common_tip_no_camera),
                ((TextView) dialog.getView().findViewById(R.id.content)).getText().toString());
        // Cancel closes the dialog but not the screen.
        dialog.getView().findViewById(R.id.quit_cancel).performClick();
        Host.idle(100);
        assertNull(camera.getSupportFragmentManager().findFragmentByTag("camera permission"));
        assertFalse(camera.isFinishing());

        // Pausing and resuming makes the screen try to open the camera again; that fails again, so
        // the dialog shows again.
        controller.pause().resume();
        Host.idle(200);
        dialog = permissionDialog(camera);
        TextView ok = dialog.getView().findViewById(R.id.quit_ok);
        assertEquals(camera.getString(R.string.settings_tite), ok.getText().toString());
        ok.performClick();
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page, as a package: URI.
        assertEquals("package:" + camera.getPackageName(), settings.getData().toString());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFrontCameraMountedAtZeroDegreesOpensWithoutTheDialog() throws Exception {
        // This replaces the front camera registered in setUp (270 degrees) with one mounted at 0.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 0));
        RecordActivity camera = openCamera().get();
        assertNull(camera.getSupportFragmentManager().findFragmentByTag("camera permission"));
        assertNotNull(CameraManager.getCamera());
    }

    /** The phone's camera service refuses: the camera is in use or the permission is denied. */
    @Implements(Camera.class)
    public static class CameraInUse extends ShadowCamera {
        /**
         * Only open(int) is replaced; every other Camera call keeps ShadowCamera's behaviour.
         */
        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * A tap on the shutter; then what the GL thread does with the next frame (OESGLView.onDrawFrame
     * reads it back and hands SaveBitmapTask the request the tap left), here with frame(). Returns
     * the preview the saved photo opens.
     */
    private static ShadowActivity.IntentForResult tapAndDevelop(RecordActivity camera) throws Exception {
        View shutter = shutter(camera);
        press(shutter, MotionEvent.ACTION_DOWN, 200);
        press(shutter, MotionEvent.ACTION_UP, 200);
        OESGLView view = RecordFragment.getPreviewView(record(camera));
        // The tap's request is read out of OESGLView's private fields: the photo's path and the
        // callback that opens the preview.
        String name = (String) field(OESGLView.class, "photoName").get(view);
        OESGLView.PhotoCallback callback = (OESGLView.PhotoCallback) field(OESGLView.class, "photoCallback").get(view);
        assertNotNull("a tap asks the GL thread for a photo", callback);
        // Both fields are cleared after reading, so a later call sees only what its own tap sets;
        // a leftover callback would pass the assert above without a new request.
        field(OESGLView.class, "photoName").set(view, null);
        field(OESGLView.class, "photoCallback").set(view, null);
        // Unlike the photo test, the real view is passed and the task runs on TaskRunner, so the
        // callback runs the path the screen takes.
        TaskRunner.execute(new SaveBitmapTask(view, 4, 6, frame(), name, callback));
        // peek leaves the intent queued, so the get below still finds it.
        Host.waitFor("the preview", 10000, () -> shadowOf(camera).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(PreviewPhotoActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(name, preview.intent.getStringExtra("preview_photo_path"));
        return preview;
    }

    /**
     * A GL frame of 4x6 pixels as glReadPixels gives it (RGBA, bottom row first): its bottom rows
     * green, its top rows black (colours that read the same in RGBA and BGRA).
     */
    private static ByteBuffer frame() {
        // 4 * 6 pixels at 4 bytes each is 96 bytes, in a direct buffer in native order like the
        // one a GL read fills.
        ByteBuffer pixels = ByteBuffer.allocateDirect(4 * 6 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 4 * 6; i++) {
            // The first 4 * 3 = 12 pixels are rows 0-2 in buffer order, the bottom three rows of a
            // bottom-first frame.
            boolean bottom = i < 4 * 3;
            // The bytes are R, G, B, A: green or black, always opaque.
            pixels.put((byte) 0).put((byte) (bottom ? 255 : 0)).put((byte) 0).put((byte) 255);
        }
        // The puts left the position at 96; rewinding lets the reader start at byte 0.
        pixels.rewind();
        return pixels;
    }

    /** The camera opened as the chat opens it; its preview runs 500 ms after it shows. */
    private static ActivityController<RecordActivity> openCamera() {
        ActivityController<RecordActivity> camera = Host.launch(RecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class));
        Host.idle(600);
        return camera;
    }

    /** Clicks the row at that position in a filter or theme panel (shown by its button). */
    private static void pickRow(Activity activity, int panelId, int position) {
        RecyclerView rows = Host.<View>shown(activity, panelId).findViewById(R.id.recycler_view);
        // A RecyclerView that is not measured and laid out has bound no rows, and
        // findViewHolderForAdapterPosition would return null. A 1080 x 300 layout makes room for
        // the first rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 300);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(100);
    }

    private static ChatMessage.MediaContent videoResult(RecordActivity camera) {
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(ChatMessage.MessageType.VIDEO, ChatMessage.MessageType.fromString(result.getStringExtra("key_type")));
        // A video's key_path holds JSON for MediaContent (path, size, duration), not a plain path.
        return JsonUtils.fromJson(result.getStringExtra("key_path"), ChatMessage.MediaContent.class);
    }

    /** The attributes of the last analytics event with that id the app recorded after the first `from` ones, or null. */
    private static JSONObject event(String id, int from) {
        JSONObject found = null;
        List<Event> events = BeylaSdk.getEvents();
        // The list from the from-th event on is walked. Each matching Custom event overwrites
        // found, so the last one wins.
        for (Event event : events.subList(from, events.size())) {
            if (event.getType() == Event.Type.Custom && id.equals(event.getId())) {
                found = event.toJson().optJSONObject("attrs");
            }
        }
        return found;
    }

    private static DialogFragment permissionDialog(RecordActivity camera) {
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("camera permission");
        assertNotNull("the permission dialog", dialog);
        return dialog;
    }

    private static RecordFragment record(RecordActivity camera) {
        return (RecordFragment) camera.getSupportFragmentManager().findFragmentById(R.id.record_view);
    }

    private static ToolbarFragment toolbar(RecordActivity camera) {
        return (ToolbarFragment) camera.getSupportFragmentManager().findFragmentById(R.id.toolbar_view);
    }

    /**
     * A finger down on the shutter, held until the video starts, 1 s by both the screen's clocks
     * (its handler's and the wall clock its touch rule reads), and then about ms more; returns the
     * shutter.
     */
    private static View hold(RecordActivity camera, long ms) throws Exception {
        View shutter = shutter(camera);
        // The wall clock is read at the touch because the wait below lets real time pass as well
        // as handler time.
        long down = System.currentTimeMillis();
        press(shutter, MotionEvent.ACTION_DOWN, 200);
        Host.waitFor("the video to start", 5000, () -> !ToolbarFragment.getVideoPaths(toolbar(camera)).isEmpty());
        // Tops the hold up to a full second of wall time, then adds ms. For example, if the wait
        // took 300 ms, this idles 700 + ms; past one second, max gives 0 and only ms is idled.
        Host.idle(Math.max(0, 1000 - (System.currentTimeMillis() - down)) + ms);
        return shutter;
    }

    /** The shutter, once the preview runs (the screen takes no touch before). */
    private static View shutter(RecordActivity camera) throws Exception {
        // The flag goes true once the preview runs, and newProcess sets it false, so this waits
        // for this screen's preview.
        Host.waitFor("the preview", 5000, () -> RecordFragment.getRecordingFlag().get());
        return Host.shown(camera, R.id.btn_camera);
    }

    /** The device's clock goes on by ms, in steps of 100 ms. */
    private static void advance(long ms) {
        // If ms is not a multiple of 100 it is rounded up: 250 gives three steps, 300 ms in all.
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A finger on the view: one touch event at height y in it. */
    private static void press(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, and x is fixed at 50; only the action and y
        // change between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once it has been dispatched.
        event.recycle();
        // Lets the handlers the touch posted run before the next step.
        Host.idle(100);
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * The app's process starts anew: CameraManager's state is what its class starts with (the
     * front camera, mirrored, none open), as a new process has it; the JVM keeps the last test's.
     */
    private static void newProcess() throws Exception {
        field(CameraManager.class, "cameraId").set(null, Camera.CameraInfo.CAMERA_FACING_FRONT);
        field(CameraManager.class, "camera").set(null, null);
        field(CameraManager.class, "mirrored").set(null, true);
        RecordFragment.getRecordingFlag().set(false);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // The fields are private, static in CameraManager and instance in OESGLView.
        field.setAccessible(true);
        return field;
    }
}
