package com.nordafen.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.service.MessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;

/**
 * What the device does for the app under Robolectric: starts the stand-in server, creates the
 * services the app starts or binds, launches activities and lets background work and the main
 * looper run.
 */
public final class Host {
    /**
     * Made by the first start() in this JVM and never cleared here, so later tests reuse the same
     * server and everything its store already holds.
     */
    public static StandInServer server;
    /**
     * The MessageService built by the latest start(); start() destroys it only when it belongs to
     * the current Application.
     */
    private static ServiceController<MessageService> messageService;

    /**
     * The app's singletons that it makes when first asked. Each test is a new start of the app (a
     * new Application), but the JVM, one a test class, keeps these from the test before, with that
     * test's Application, user and listeners; a new process would not have them, so start() drops
     * them. (Stats and WSStatusInfo are made by the app's start itself, before start() runs.)
     */
    private static final String[] SINGLETONS = {
        "com.nordafen.im.AudioRecorderManager", "com.nordafen.im.CognitoManager",
        "com.nordafen.im.CognitoSignInProvider", "com.nordafen.im.CredentialsHolder",
        "com.nordafen.im.FrameCache", "com.nordafen.im.GroupManager", "com.nordafen.im.ListenerDispatcher",
        "com.nordafen.im.LocalAlbumLoader", "com.nordafen.im.MessageCache", "com.nordafen.im.MessageDatabase",
        "com.nordafen.im.MessageReceiver", "com.nordafen.im.MessageSender", "com.nordafen.im.SessionCache",
        "com.nordafen.im.TransferManager", "com.nordafen.im.TransferNotifier", "com.nordafen.im.UserCenter",
        "com.nordafen.im.UserManager", "com.facebook.login.LoginManager",
        "com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager",
    };

    private Host() {
    }

    /**
     * Starts the stand-in server (once per test JVM), drops the singletons an earlier test left
     * and lets the app bind its MessageService.
     */
    public static StandInServer start() throws Exception {
        // A second start in one test is the app's next start: the process that held the first
        // MessageService ended, and with it that service's pipe and listeners.
        if (messageService != null && messageService.get().getApplication() == RuntimeEnvironment.getApplication()) {
            // The receiver is dropped before the old service is destroyed; both go before a new
            // MessageService is made for the same Application.
            dropNetworkReceiver();
            messageService.destroy();
        }
        // Each named class must declare a static field called "instance", or start() throws.
        // Passing false to forName means a class not loaded yet is not initialized just to be
        // reset.
        for (String name : SINGLETONS) {
            java.lang.reflect.Field instance = Class.forName(name, false, Host.class.getClassLoader())
                    .getDeclaredField("instance");
            instance.setAccessible(true);
            // A null instance makes the app build that singleton afresh the next time it asks for
            // it.
            instance.set(null, null);
        }
        // The temporary directory is made once and kept for the rest of the JVM, along with the
        // server.
        if (server == null) {
            server = StandInServer.start(Files.createTempDirectory("standin").toFile());
        }
        Application app = RuntimeEnvironment.getApplication();
        // Only created here. onStartCommand runs later, in runStartedServices, for the intents the
        // app sent.
        messageService = Robolectric.buildService(MessageService.class).create();
        // Registers this service's binder for the component, so the app's bindService connects to
        // this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class),
                messageService.get().onBind(new Intent(app, MessageService.class)));
        return server;
    }

    /**
     * Drops NetworkMonitor's receiver, which may be an earlier test's, registered on that test's
     * Application (which no broadcast reaches any more): a new process has none, and the next
     * MessageService to start registers its own.
     */
    public static void dropNetworkReceiver() throws Exception {
        java.lang.reflect.Field receiver = NetworkMonitor.class.getDeclaredField("receiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /**
     * The device's media: every data source plays for durationMs, and each TextureView under root
     * gets its surface, as a device's compositor would give it once the view is shown.
     */
    public static void playMedia(View root, int durationMs) {
        // Every source reports a duration of durationMs and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        provideSurfaces(root);
    }

    private static void provideSurfaces(View v) {
        // Only TextureViews with a listener already set get a surface. Each gets a 720x1280
        // surface on texture 0.
        if (v instanceof TextureView && ((TextureView) v).getSurfaceTextureListener() != null) {
            ((TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                provideSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Draws the activity's window into a PNG (needs the test's GraphicsMode NATIVE). */
    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, which a decor not yet laid out has, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // png must have a parent directory. mkdirs' result is not checked.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. The 200 ms then
        // lets the screen's first background loads land.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(200);
        return controller;
    }

    /**
     * Follows the app to its next screen: the activity that from started last (an assertion
     * names the type), built with the app's own intent, as the device would.
     */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // This removes the intent from the queue, so a second call sees the activity started after
        // it.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An implicit intent, with no component, fails here in the same way as no intent at all.
        if (next == null || next.getComponent() == null
                || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    /** The view with that id that is on screen (an id shared by a hidden fragment's view is skipped). */
    public static <V extends View> V shown(Activity activity, int id) {
        V view = findShown(activity.getWindow().getDecorView(), id);
        if (view == null) {
            throw new AssertionError("no view on screen with id " + activity.getResources().getResourceEntryName(id));
        }
        return view;
    }

    /** Clicks the view on screen with that id and lets the work it starts run a little. */
    public static void click(Activity activity, int id) {
        shown(activity, id).performClick();
        idle(100);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V findShown(View v, int id) {
        // INVISIBLE and GONE both hide the whole subtree. The search is depth-first and returns
        // the first match.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return (V) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = findShown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Delivers the intents the app passed to startService to the services created here. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains the queue. Intents for any other service are consumed and dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Every intent must name a component, or this throws.
            if (MessageService.class.getName().equals(intent.getComponent().getClassName())) {
                // Flags are 0 and the startId is always 1, whatever the number of deliveries.
                messageService.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    /** Lets worker threads run for about ms and runs what they post to the main looper. */
    public static void idle(long ms) {
        // Worker threads run in real time, so the loop runs by the wall clock. Each pass moves the
        // main looper's clock 50 ms and sleeps at least 20 ms. For example, idle(200) makes at
        // most 10 passes and so advances the looper by up to 500 ms. Because this is a do-while,
        // ms <= 0 still makes one pass.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever is due at the final clock time, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the condition holds, or fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, java.util.concurrent.Callable<Boolean> condition)
            throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition that already holds returns without idling. The timeout is checked only after
        // a false result, so the wait can run one idle past timeoutMs. Exceptions from the
        // condition propagate.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** What Glide was asked to show in the view (its request's model), or null. */
    public static Object glideModel(View view) throws Exception {
        Object request = view.getTag();
        // Any other tag, including null, means no Glide request for this view.
        if (!(request instanceof com.bumptech.glide.request.GenericRequest)) {
            return null;
        }
        // Reads GenericRequest's private field named "model" by reflection.
        java.lang.reflect.Field model = com.bumptech.glide.request.GenericRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** The texts of the visible TextViews (buttons included) under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews and are included. Empty texts are skipped, as is any TextView
        // under a view that is not VISIBLE.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static File dataDir() {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }
}
