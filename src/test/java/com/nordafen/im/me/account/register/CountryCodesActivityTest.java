/*
 * Opens the country-code picker from RegisterActivity for a result, filters it by typing "Austral"
 * and picks the one row left. The result is delivered back to the sign-up screen by hand with the
 * request intent captured earlier. The test checks that both the shown prefix "AU+61" and
 * getCountryCode() took the pick.
 */
package com.nordafen.im.me.account.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordafen.im.Host;
import com.nordafen.im.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The country-code picker, opened from the phone field of sign-up. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodesActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void searchByNameAndPickFillsThePhonePrefix() throws Exception {
        RegisterActivity signUp = Host.launch(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).get();
        Host.click(signUp, R.id.countryCode_view);
        // The request is peeked, not consumed, so Host.follow still finds it. The intent is kept
        // so receiveResult can match the result to it later.
        Intent request = shadowOf(signUp).peekNextStartedActivityForResult().intent;
        CountryCodesActivity screen = Host.follow(signUp, CountryCodesActivity.class).get();
        Host.waitFor("the list", 5000, () -> ((RecyclerView) Host.shown(screen, R.id.countryCodeList)).getChildCount() > 0);

        Host.click(screen, R.id.search_btn);
        ((EditText) Host.shown(screen, R.id.search_keyword)).setText("Austral");
        // The filter gets a short idle to apply before the list is read.
        Host.idle(100);
        RecyclerView list = Host.shown(screen, R.id.countryCodeList);
        // Exactly one row remains, and its visible texts are the country name then its code.
        assertEquals(Arrays.asList("Australia", "+61"), Host.visibleTexts(list));
        list.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The picker's own result code and intent are handed back, so the sign-up screen sees
        // exactly what the picker set.
        shadowOf(signUp).receiveResult(request, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("AU+61", ((TextView) Host.shown(signUp, R.id.countryCode)).getText().toString());
        assertEquals("+61", signUp.getCountryCode().code);
    }
}
