/*
 * Checks that Robolectric creates the manifest's Application as an ImApplication, and that the
 * app's packaged string resources can be read through it.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application is created by the host with the packaged resources. */
@RunWith(RobolectricTestRunner.class)
public class ImApplicationTest {
    @Test
    public void manifestApplicationStartsWithPackagedResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ImApplication);
        // Reading a string through the Application checks the packaged resources as well as the
        // Application class.
        assertEquals("Seeya", app.getString(R.string.app_name));
    }
}
