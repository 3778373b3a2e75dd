/*
 * Checks AvatarSettingActivity's two sources with external storage reported as mounted. The album
 * item must start an ACTION_PICK for images. Its result leads to the crop action on the picked URI
 * with 150 px output, and the crop result finishes the screen with the output's path. When the
 * camera returns OK but saved nothing, a toast reports it, no crop starts and the screen stays
 * open.
 */
package com.nordafen.im.me.profile.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.Screens;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The avatar source picker: a picture from the album goes through the system's crop screen and
 * comes back as a file path; a camera that saved nothing is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarSettingActivityTest {
    private AvatarSettingActivity picker;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // Storage is set as mounted before the launch on the next line, so the screen starts with
        // it in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picker = Host.launch(AvatarSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AvatarSettingActivity.class)).get();
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndItsFileReturned() throws Exception {
        Host.click(picker, R.id.menu_item3);
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());

        // A real 800×600 JPEG is written, so a file stands behind the picked URI handed to the
        // crop step.
        Uri picked = Uri.fromFile(Screens.writeJpeg(Uri.fromFile(new File(Host.dataDir(), "album/cat.jpg")), 800, 600));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        // The crop asks for 150 px wide output. getIntExtra's default of 0 would reveal a missing
        // extra.
        assertEquals(150, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra("output");
        // The crop screen is not run, so the test writes a 150×150 file at the requested output
        // URI itself. It then returns RESULT_OK with no data.
        Screens.writeJpeg(output, 150, 150);
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The returned path is the crop output, not the album picture.
        assertEquals(output.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void aCameraThatSavedNoPhotoIsReportedAndNothingIsCropped() {
        Host.click(picker, R.id.menu_item1);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        // The camera reports OK with no data, and no photo file was written.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);

        assertEquals("Failed to get avatar.", ShadowToast.getTextOfLatestToast());
        // Null here means no crop activity was started after the failed camera result.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertFalse(picker.isFinishing());
    }
}
