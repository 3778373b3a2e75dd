/*
 * One Robolectric test: WebClientActivity, launched with its action and a "url" extra, loads that
 * url in its webView, and its share button starts a chooser wrapping an ACTION_SEND whose text is
 * that same url.
 */
package com.talnero.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordafen.im.Host;
import com.nordafen.im.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web client: the page of its "url", and its title bar's share button. */
@RunWith(RobolectricTestRunner.class)
public class WebClientActivityTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void theShareButtonSharesThePageAddress() {
        WebClientActivity client = Host.launch(WebClientActivity.class,
                new Intent("com.talnero.action.WEB_CLIENT").setClass(RuntimeEnvironment.getApplication(), WebClientActivity.class)
                        .putExtra("url", "http://cdn.app.example/w/tos/index.html")).get();
        assertEquals("http://cdn.app.example/w/tos/index.html", shadowOf(client.webView).getLastLoadedUrl());

        Host.click(client, R.id.share_btn);

        Intent chooser = shadowOf(client).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://cdn.app.example/w/tos/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
