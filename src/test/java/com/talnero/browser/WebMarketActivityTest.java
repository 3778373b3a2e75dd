/*
 * WebMarketActivity is tested against a MockWebServer on loopback, with a package named
 * com.android.vending installed. Its WebView loads nothing under Robolectric, so browse plays the
 * browser's part: it reports the page start to the activity's WebViewClient, fetches each url with
 * redirects off, and offers each redirect target to shouldOverrideUrlLoading until the client
 * takes one or a page finishes. Each test checks the intent the application starts. A market link
 * with a referrer is opened as-is in that package; in the other cases assertFallback expects a
 * link built from the pkg_name and referrer extras, with no package set.
 */
package com.talnero.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordafen.im.Host;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The market redirect: an invisible page (served here on loopback) is followed until it names a
 * market link, whose package and referrer open the market; after a load error, offline or after
 * 15 s, the market opens with the values the intent brought.
 */
@RunWith(RobolectricTestRunner.class)
public class WebMarketActivityTest {
    /**
     * Responses are served in the order they are enqueued, one per request.
     */
    private final MockWebServer pages = new MockWebServer();
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.start();
        pages.start();
        app = RuntimeEnvironment.getApplication();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        // Installing a package named com.android.vending makes the Play Store appear installed to
        // the activity.
        shadowOf(app.getPackageManager()).installPackage(play);
    }

    @After
    public void tearDown() throws Exception {
        pages.shutdown();
    }

    private WebMarketActivity open(String path) {
        return Host.launch(WebMarketActivity.class, new Intent(app, WebMarketActivity.class)
                .putExtra("url", pages.url(path).toString()).putExtra("pkg_name", "com.example.fallback")
                .putExtra("referrer", "utm_source=cmd").putExtra("force_use_gp", false)).get();
    }

    /** The activity's invisible page: it is loaded by no layout, so the field is read. */
    private static WebView page(WebMarketActivity activity) throws Exception {
        Field field = WebMarketActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(activity);
    }

    private static MockResponse redirect(String to) {
        return new MockResponse().setResponseCode(302).setHeader("Location", to);
    }

    /**
     * What the device's WebView does with the url: tells the client the page started, then
     * fetches it and follows each redirect the client does not take over, until a page loads.
     */
    private static void browse(WebView view, String url) throws Exception {
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        while (true) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are turned off so that each hop is offered to the client, as a WebView
            // offers it.
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            // A non-3xx code, or a 3xx without Location, ends the loop as a loaded page.
            if (code / 100 != 3 || location == null) {
                client.onPageFinished(view, url);
                return;
            }
            url = location.contains(":") ? location : new URL(new URL(url), location).toString();
            // True means the client has taken the url, so it is not fetched; that is why the
            // market link in the first test is never requested.
            if (client.shouldOverrideUrlLoading(view, url)) {
                return;
            }
        }
    }

    private Intent marketOpened() throws Exception {
        // The market intent is looked for on the application's shadow.
        Host.waitFor("the market", 5000, () -> shadowOf((android.app.Application) app).peekNextStartedActivity() != null);
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    @Test
    public void theMarketLinkAPageRedirectsToOpensThatPackageInGooglePlay() throws Exception {
        pages.enqueue(redirect("/landing"));
        pages.enqueue(redirect("market://details?id=com.example.game&referrer=utm_source%3Dads%26utm_medium%3Dbanner"));
        WebMarketActivity activity = open("/go");
        WebView view = page(activity);
        assertEquals(pages.url("/go").toString(), shadowOf(view).getLastLoadedUrl());

        browse(view, shadowOf(view).getLastLoadedUrl());

        assertTrue(activity.isFinishing());
        Intent market = marketOpened();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game&referrer=utm_source%3Dads%26utm_medium%3Dbanner",
                market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        // The two requests are /go and /landing; the market link itself is not fetched.
        assertEquals(2, pages.getRequestCount());
    }

    @Test
    public void aLinkWithoutAReferrerOrALoadErrorFallsBackToTheIntentsValues() throws Exception {
        // The market link has no referrer, so the intent's values are used.
        pages.enqueue(redirect("market://details?id=com.example.game"));
        WebMarketActivity untypical = open("/go");
        browse(page(untypical), pages.url("/go").toString());
        assertFallback(marketOpened());

        WebMarketActivity failing = open("/gone");
        // The page load fails with a host lookup error, reported to the client directly.
        shadowOf(page(failing)).getWebViewClient().onReceivedError(page(failing), WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", pages.url("/gone").toString());
        assertTrue(failing.isFinishing());
        assertFallback(marketOpened());
    }

    @Test
    public void offlineTheMarketOpensAtOnceWithTheIntentsValues() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebMarketActivity activity = open("/go");
        WebView view = page(activity);
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);

        assertTrue(activity.isFinishing());
        assertFallback(marketOpened());
        // Offline, the page is never requested.
        assertEquals(0, pages.getRequestCount());
    }

    @Test
    public void withNoMarketLinkWithin15SecondsTheIntentsValuesAreUsed() throws Exception {
        pages.enqueue(new MockResponse().setBody("<html>still thinking</html>"));
        // Real time is measured because the 15 s wait runs on the wall clock, and waitFor allows
        // it up to 20 s.
        long opened = System.nanoTime();
        WebMarketActivity activity = open("/slow");
        browse(page(activity), pages.url("/slow").toString());
        assertFalse(activity.isFinishing());
        // A plain page with no market link opens nothing yet.
        assertNull(shadowOf((android.app.Application) app).peekNextStartedActivity());

        Host.waitFor("the timeout", 20000, () -> activity.isFinishing());
        assertTrue((System.nanoTime() - opened) / 1000000 >= 15000);
        assertFallback(marketOpened());
    }

    private static void assertFallback(Intent market) {
        // The fallback is built from pkg_name and the URL-encoded referrer extra: utm_source=cmd
        // becomes utm_source%3Dcmd.
        assertEquals("market://details?id=com.example.fallback&referrer=utm_source%3Dcmd", market.getDataString());
        // The fallback does not pin the intent to the Play Store package.
        assertNull(market.getPackage());
    }
}
