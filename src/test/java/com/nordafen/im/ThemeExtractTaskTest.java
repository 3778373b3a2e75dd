/*
 * Checks that launching the app as the home screen would copies each of the heart, bubble and snow
 * theme videos to the path CameraTheme.createConfig gives for it. Each copy must match, byte for
 * byte, the asset of the same file name under theme/. The played path's file name is what ties
 * each copy back to its asset.
 */
package com.nordafen.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.nordafen.im.main.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start copies the camera's theme videos out of its assets to where CameraTheme plays them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeExtractTaskTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theAppsStartCopiesEachThemeVideoWhereTheCameraReadsIt() throws Exception {
        Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        for (CameraTheme.ThemeType theme : new CameraTheme.ThemeType[] {
                CameraTheme.ThemeType.HEART, CameraTheme.ThemeType.BUBBLE, CameraTheme.ThemeType.SNOW}) {
            File played = new File(CameraTheme.createConfig(theme).videoPath);
            Host.waitFor(played.getName(), 5000, () -> played.isFile());
            Host.idle(200); // let the copy finish
            try (InputStream asset = RuntimeEnvironment.getApplication().getAssets().open("theme/" + played.getName())) {
                assertArrayEquals(theme.name(), asset.readAllBytes(), Files.readAllBytes(played.toPath()));
            }
        }
        // A theme without a video gets a null path, so there is nothing to copy or wait for.
        assertNull(CameraTheme.createConfig(CameraTheme.ThemeType.MALE).videoPath);
    }
}
