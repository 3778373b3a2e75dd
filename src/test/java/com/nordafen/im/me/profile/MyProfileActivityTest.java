/*
 * Checks the "me" screen. After a sign-up, the test waits for the header to show the nickname and
 * follows each menu row. Rating opens the "popupRateCard" fragment, and each other row opens its
 * activity. Signing in as a peer whose data exists only on the server checks that the nickname is
 * pulled down and the phone number pushed up. With no account the screen finishes at once.
 */
package com.nordafen.im.me.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;
import com.nordafen.im.about.AboutActivity;
import com.nordafen.im.friends.group.normal.AddMemberActivity;
import com.nordafen.im.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "me" screen: the signed-in user's header and its menu; a profile missing on this device is
 * pulled from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Launches with an explicit intent. Each test calls it only after setting up the account it
     * needs.
     */
    private static MyProfileActivity launch() {
        return Host.launch(MyProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfileActivity.class)).get();
    }

    @Test
    public void showsTheNicknameAndTheMenuOpensCreateGroupSettingsRateAndAbout() throws Exception {
        TestUsers.signUp("Ann");
        final MyProfileActivity me = launch();
        // The header fills in asynchronously, so the test polls for the nickname before looking at
        // the rest.
        Host.waitFor("the nickname", 10000, () -> "Ann".equals(((TextView) me.findViewById(R.id.title_text)).getText().toString()));
        assertEquals(me.getString(R.string.info_edit_title), ((TextView) me.findViewById(R.id.edit)).getText().toString());

        Host.click(me, R.id.profile_creat_group_layout);
        // getNextStartedActivity consumes the intent, so each later check sees only the intent
        // from its own click.
        assertEquals(AddMemberActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        Host.click(me, R.id.profile_settings_layout);
        assertEquals(SettingsActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        Host.click(me, R.id.profile_about_us_layout);
        assertEquals(AboutActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        Host.click(me, R.id.profile_rate_us_layout);
        // Rating shows a fragment in place, not an activity, so it is looked up by tag.
        assertNotNull(me.getSupportFragmentManager().findFragmentByTag("popupRateCard"));
    }

    @Test
    public void onANewDeviceTheProfileIsPulledFromTheCloud() throws Exception {
        TestUsers.Account bo = TestUsers.peer("Bo");
        // Signing in as an existing peer, instead of signing up, leaves this device without a
        // local copy of the profile.
        TestUsers.signIn(bo.phone, TestUsers.PASSWORD);

        final MyProfileActivity me = launch();
        Host.waitFor("the nickname from the cloud", 10000,
                () -> "Bo".equals(((TextView) me.findViewById(R.id.title_text)).getText().toString()));
        // The peer's phone made the account but never wrote its number into the dataset.
        Host.waitFor("the phone number pushed", 10000,
                () -> bo.fullPhone.equals(Host.server.store().dataset(bo.identityId, "user_info").get("phone_number")));
    }

    @Test
    public void withoutAnAccountTheScreenCloses() {
        // No account was set up, and the screen is already finishing when launch returns.
        assertTrue(launch().isFinishing());
    }
}
