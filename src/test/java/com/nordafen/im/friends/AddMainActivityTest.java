/*
 * Signs up a user, launches the Add friends hub directly, and checks that the phone number area
 * shows that user's own number among its visible texts.
 */
package com.nordafen.im.friends;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "Add friends" hub. Its entries are followed by the tests of the screens they open
 * (CloudSearchActivityTest, ReportContactsActivityTest, FaceToFaceActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddMainActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theHubShowsTheUsersOwnNumberForOthersToSearch() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Ann");
        AddMainActivity hub = Host.launch(AddMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMainActivity.class)).get();
        // The visible texts are joined into one string, so the number may appear among other
        // words. The string also serves as the assertion message.
        String shown = Host.visibleTexts(Host.shown(hub, R.id.owner_phone_number)).toString();
        assertTrue(shown, shown.contains(me.phone));
    }
}
