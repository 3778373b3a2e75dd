/*
 * Signs a user up, launches the main screen as the launcher would and runs the services that
 * launch started. It then waits until the backend store holds a push token for the user equal to
 * the SNS client's token. Finally it logs out from settings through the confirmation dialog and
 * waits until the store no longer holds a token for the user.
 */
package com.nordafen.im;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.nordafen.im.main.MainActivity;
import com.nordafen.im.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token: bound on the backend when the signed-in app starts, removed at logout. */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theTokenIsBoundWhenTheSignedInAppStartsAndRemovedAtLogout() throws Exception {
        TestUsers.Account me = TestUsers.signUp("Pia");
        Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The wait for the token begins only after the services started by the launch have run.
        Host.runStartedServices();
        Host.waitFor("the token on the backend", 10000, () -> Host.server.store().pushToken(me.userId) != null);
        assertEquals(CognitoManager.getInstance().getSnsClient().getToken(), Host.server.store().pushToken(me.userId));

        SettingsActivity settings = Host.launch(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
        // Logging out takes two taps: the settings row opens the "logout" dialog, and its quit_ok
        // button confirms.
        Host.click(settings, R.id.settings_log_out_layout);
        ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("logout")).getView()
                .findViewById(R.id.quit_ok).performClick();
        Host.waitFor("the token's removal", 10000, () -> Host.server.store().pushToken(me.userId) == null);
    }
}
