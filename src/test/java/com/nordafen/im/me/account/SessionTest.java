/*
 * Checks that a session survives a restart. After sign-up, a new CognitoSignInProvider is built
 * from the application, as a new process would, and compared with the singleton. One test first
 * sets every cached ".expiration" entry in the "CognitoIdentityProviderCache" preferences to 0, so
 * the new provider has to come up with a different token. The last test drives
 * UserCenter.refreshToken through its callback, before and after a sign-up.
 */
package com.nordafen.im.me.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordafen.im.CognitoSignInProvider;
import com.nordafen.im.Host;
import com.nordafen.im.TestUsers;
import com.nordafen.im.UserCenter;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The session outlives the app: the next start signs the user pool back in from what the device
 * kept (as CognitoSignInProvider does when the process starts), and tokens refresh through
 * UserCenter.refreshToken.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void nextStartRestoresTheSessionWithoutSigningIn() throws Exception {
        TestUsers.signUp("Fay");
        CognitoSignInProvider nextStart = new CognitoSignInProvider(RuntimeEnvironment.getApplication());

        assertTrue(nextStart.isAuthenticated());
        assertEquals(CognitoSignInProvider.getInstance().getToken(), nextStart.getToken());
    }

    @Test
    public void expiredTokensAreRefreshedOnTheNextStart() throws Exception {
        TestUsers.signUp("Gil");
        String oldToken = CognitoSignInProvider.getInstance().getToken();
        SharedPreferences cache = RuntimeEnvironment.getApplication()
                .getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor expire = cache.edit();
        // Every key ending in ".expiration" is set to 0, the epoch, so each stored token reads as
        // long expired whichever user it belongs to.
        for (Map.Entry<String, ?> entry : cache.getAll().entrySet()) {
            if (entry.getKey().endsWith(".expiration")) {
                expire.putLong(entry.getKey(), 0);
            }
        }
        // commit writes synchronously, so the provider built next reads the zeroed expirations.
        expire.commit();

        CognitoSignInProvider nextStart = new CognitoSignInProvider(RuntimeEnvironment.getApplication());

        assertTrue(nextStart.isAuthenticated());
        // A token different from the one before expiry shows the cached token was not reused.
        assertNotEquals(oldToken, nextStart.getToken());
    }

    @Test
    public void refreshTokenSucceedsOnlyForASignedInUser() throws Exception {
        // Nobody is signed in yet, so the callback must report false.
        assertFalse(refreshToken());

        TestUsers.signUp("Ida");
        assertTrue(refreshToken());
        assertFalse(UserCenter.getInstance().isTokenExpired());
    }

    private static boolean refreshToken() throws Exception {
        // The callback may arrive on another thread, and the AtomicReference carries its answer
        // across. Null means not answered yet, which is what the wait polls for.
        final AtomicReference<Boolean> result = new AtomicReference<>();
        UserCenter.getInstance().refreshToken(new UserCenter.ResultCallback() {
            @Override
            public void onResult(boolean ok, Object unused) {
                result.set(ok);
            }
        });
        Host.waitFor("the refresh", 12000, () -> result.get() != null);
        // If the wait returned, the value is set, so the unboxing here does not meet null.
        return result.get();
    }
}
