package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.main.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stand-in server, then the app as its host does (the
 * manifest's Application, then the launcher activity), prints the first screen's visible texts
 * and saves a screenshot to target/screenshots/start.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.start();
        Activity main = Host.launch(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        // Robolectric only records services that were started. They run here, as they would on a
        // device.
        Host.runStartedServices();
        Host.playMedia(main.getWindow().getDecorView(), 1500);
        Host.idle(2500);
        System.out.println("Visible texts: " + Host.visibleTexts(main.getWindow().getDecorView()));
        // Relative to the working folder the command runs in.
        File png = new File("target/screenshots/start.png");
        // Real pixels come from the class's NATIVE graphics mode. Without it the screenshot would
        // not show the drawn screen.
        Host.screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
