package com.nordafen.im.me.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;

import com.nordafen.im.Host;
import com.nordafen.im.R;
import com.nordafen.im.TestUsers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first-login profile will not be left without a nickname. */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void emptyNicknameIsRefusedAndBackIsHeld() {
        RegisterProfileActivity screen = Host.launch(RegisterProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterProfileActivity.class)).get();

        Host.click(screen, R.id.submit);
        assertEquals(screen.getString(R.string.signup_profile_no_nickName), TestUsers.tip(screen, R.id.nickNameView));

        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(screen.getString(R.string.profile_no_nickname), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
