package com.nordafen.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * What a person, the system and other apps do around the screens, shared by the profile and
 * settings tests: a finger's tap on views that act on touches, a finished screen's result handed
 * back to the screen that asked for it, a camera writing its photo, and a plain HTTP GET.
 */
public final class Screens {
    /**
     * Not instantiable: only static helpers.
     */
    private Screens() {
    }

    /** A quick tap: a touch down and up at one point (a SlipButton toggles on this, not on click). */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up are at the same point (5, 5), so the view sees a tap and not a drag. The
        // view must be at least 6 px wide and high for that point to fall inside it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // obtain() takes the events from a shared pool. They are handed back once both have been
        // dispatched and are not used after that.
        down.recycle();
        up.recycle();
        Host.idle(100);
    }

    /**
     * What a camera or crop app does with its output Uri: writes a JPEG of that size there (made
     * with the JVM's ImageIO, as the host's Bitmap does not encode real JPEGs).
     */
    public static File writeJpeg(Uri output, int width, int height) throws Exception {
        // The output must be a file: Uri, because its path is used directly as a local file.
        File file = new File(output.getPath());
        // A fresh data folder may not yet hold the parent folder. mkdirs() does nothing if it
        // already exists.
        file.getParentFile().mkdirs();
        // RGB with no alpha channel, since ImageIO's JPEG writer does not take images that have
        // alpha.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(200, 80, 40));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Glide as a new process has it: not made yet. The JVM keeps Glide's singleton from the test
     * before, whose disk cache lay in that test's (deleted) cache folder. Needed where a test looks
     * at a local picture Glide decoded: on this host Glide's first fetch of a local file fails
     * while it closes the file's descriptor (the JVM is not opened to Robolectric's descriptor
     * interceptor), after saving the source to its disk cache; loads from that cache work.
     */
    public static void freshImageLoader() throws Exception {
        // Glide.tearDown is private and static, so it is reached by reflection and invoked with no
        // instance.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** The body a GET of url answers (the stand-in server's S3 objects, for one). */
    public static byte[] get(String url) throws Exception {
        // try-with-resources closes the stream on success and on failure alike. HttpURLConnection
        // throws an IOException for an error status instead of returning its body.
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read() may return fewer bytes than the buffer holds, so only the first n are kept.
            // -1 marks the end of the body.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * The device returns the result that callee set before finishing to caller, which started it
     * for a result (from itself or from one of its fragments).
     */
    public static void returnResult(Activity caller, Activity callee) {
        // The callee's own intent is the one the caller started, and that is how the result finds
        // its request. If the callee never set a result, Activity's default of RESULT_CANCELED is
        // delivered.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
        Host.idle(100);
    }
}
