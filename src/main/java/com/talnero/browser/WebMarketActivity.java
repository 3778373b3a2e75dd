package com.talnero.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordafen.im.AppInfoProvider;
import com.nordafen.im.ActivityHelper;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.LogUtils;
import com.nordafen.im.MarketCallback;
import com.nordafen.im.MarketTimeoutTask;
import com.nordafen.im.R;
import com.nordafen.im.StatusBarUtils;
import com.nordafen.im.Stats;
import com.nordafen.im.TaskRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WebMarketActivity extends BaseActivity {
    private WebView webView;
    private String pkgName,referrer, url, utmSource, utmMedium;
    private boolean forceUseGp = false;
    private Timer timeoutTimer;
    /**
     * Runs once, 15 seconds after the URL starts loading, unless cancelTimer runs first.
     */
    private TimerTask timeoutTask = new MarketTimeoutTask(this);
    private long startTime;
    /**
     * Set by the first launchMarket call so that later triggers (redirects, errors, the timer) are
     * ignored.
     */
    private boolean marketLaunched = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0);
        setContentView(R.layout.browser_web_market_activity);

        // Set to INVISIBLE below, so the redirect chain is followed without being shown.
        webView = new WebView(this);

        webView.setWebViewClient(new MarketWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setVisibility(View.INVISIBLE);

        // user can pass parameter
        if(getIntent().hasExtra("pkg_name")) {
            pkgName = getIntent().getStringExtra("pkg_name");
        }
        if(getIntent().hasExtra("referrer")) {
            referrer = getIntent().getStringExtra("referrer");
        }
        if(getIntent().hasExtra("utm_source")) {
            utmSource = getIntent().getStringExtra("utm_source");
        }
        if(getIntent().hasExtra("utm_medium")) {
            utmMedium = getIntent().getStringExtra("utm_medium");
        }
        if(getIntent().hasExtra("force_use_gp")) {
            // The default true only applies when the extra exists but is not stored as a boolean.
            forceUseGp = getIntent().getBooleanExtra("force_use_gp", true);
        }

        // Without a url extra nothing is loaded and no timer is started, so timeoutTimer stays
        // null.
        if(getIntent().hasExtra("url")) {
            timeoutTimer = new Timer();
            timeoutTimer.schedule(timeoutTask, 15 * 1000);
            url = getIntent().getStringExtra("url");
            // Taken just before loading; every reported duration is measured from here.
            startTime = System.currentTimeMillis();
            webView.loadUrl(url);
            LogUtils.d("UI.WebMarketActivity", "load url=" + url + " time:" + startTime);
        }
    }

    private void handleMarketUrl(String url) {
        String query, pkgNameStr, referrerStr;
        try {
            // With no '?' indexOf gives -1, so the whole URL is treated as the query.
            query = url.substring(url.indexOf("?") + 1);

            String[] q = query.split("&");
            pkgNameStr = "";
            referrerStr = "";
            if (q[0] != null && q[0].contains("id")) {
                // Keeps only the value after '=', giving "com.example.app" in the example above.
                pkgNameStr = q[0].substring(q[0].indexOf("=") + 1);
            }

            // A query with a single parameter throws here; the catch below then falls back to the
            // intent values.
            if (q[1] != null && q[1].contains("referrer")) {
                // Unlike the package name, the whole "referrer=..." pair is kept, key included.
                referrerStr = q[1];
            }

            // Both values must be found for the parsed link to be used; otherwise the intent
            // values are used with the intent's forceUseGp.
            if (!TextUtils.isEmpty(pkgNameStr) && !TextUtils.isEmpty(referrerStr)) {
                // fetching pkgName and referrer success
                reportAction(this, this.url, "suceess",  System.currentTimeMillis() - startTime);
                // A parsed store link always forces the store (forceUseGp true).
                launchMarket(pkgNameStr, referrerStr, utmSource, utmMedium, true);
            } else {
                reportAction(this, this.url, "jump_url_untypical", System.currentTimeMillis() - startTime);
                // fetching pkgName and referrer failed, fall back to the values from the intent
                launchMarket(pkgName, referrer, utmSource, utmMedium,forceUseGp);
            }
        } catch (Exception e) {
            reportAction(this, this.url, "jump_url_error", System.currentTimeMillis() - startTime);
            launchMarket(pkgName, referrer, utmSource, utmMedium, forceUseGp);
        }

    }


    private void launchMarket(String pkgName, String referrer, String utmSource, String utmMedium, boolean forceUseGp) {
        if (marketLaunched) {
            return;
        }
        marketLaunched = true;
        // Stops the timeout from firing after a launch has already been scheduled.
        cancelTimer();
        MarketCallback launchMarketTask = new MarketCallback(this, pkgName, referrer, utmSource,
                utmMedium, forceUseGp);
        // The task is handed to TaskRunner with arguments 0 and 100 before the activity finishes.
        TaskRunner.schedule(launchMarketTask, 0L, 100L);
        finish();
    }

    public static void trackAction(Context ctx, String url, String action, long time) {
        reportAction(ctx, url, action, time);
    }

    /**
     * Lets code holding only the activity instance, such as the inner client or the timeout task,
     * reach the private launch with its once-only guard.
     */
    public static void launchMarket(WebMarketActivity ctx, String pkgName, String referrer, String
            utmSource, String utmMedium, boolean forceUseGp) {
        ctx.launchMarket(pkgName, referrer, utmSource, utmMedium, forceUseGp);
    }


    public static boolean isForceUseGp(WebMarketActivity ctx) {
        return ctx.forceUseGp;
    }

    public static String getUtmMedium(WebMarketActivity ctx) {
        return ctx.utmMedium;
    }

    public static String getUtmSource(WebMarketActivity ctx) {
        return ctx.utmSource;
    }

    public static String getReferrer(WebMarketActivity ctx) {
        return ctx.referrer;
    }

    public static String getPkgName(WebMarketActivity ctx) {
        return ctx.pkgName;
    }

    public static long getStartTime(WebMarketActivity ctx) {
        return ctx.startTime;
    }


    public static String getUrl(WebMarketActivity ctx) {
        return ctx.url;
    }

    /**
     * Every error or offline path reads the fallback values through the static accessors, so
     * launchMarket's flag decides which trigger wins.
     */
    class MarketWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Pair<Boolean, Boolean> netWorkStatus = AppInfoProvider.getNetworkStatus(WebMarketActivity.this);
            // Only when both flags of the returned pair are false is the device treated as
            // offline, and the intent values are launched at once.
            if(!netWorkStatus.first && !netWorkStatus.second) {
                WebMarketActivity.trackAction(WebMarketActivity.this, getUrl(WebMarketActivity.this), "network_error",
                        System.currentTimeMillis() - getStartTime(WebMarketActivity.this));
                WebMarketActivity.launchMarket(WebMarketActivity.this, getPkgName(WebMarketActivity.this),
                        getReferrer(WebMarketActivity.this), getUtmSource(WebMarketActivity.this),
                        getUtmMedium(WebMarketActivity.this), isForceUseGp(WebMarketActivity.this));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("UI.WebMarketActivity", "overLoad url=" + url
                    + " reload Time:" + (System.currentTimeMillis() - getStartTime(WebMarketActivity.this)));

            // Returning true keeps the WebView from loading the store URL itself; any other URL
            // goes to the default handling so the redirect chain continues.
            if(url.startsWith("market://") || url.startsWith("https://play.google.com/")) {
                handleMarketUrl(url);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            WebMarketActivity.trackAction(WebMarketActivity.this, getUrl(WebMarketActivity.this), "received_error",
                    System.currentTimeMillis() - getStartTime(WebMarketActivity.this));
            // Any load error, including on a later redirect, ends the chain with the intent
            // values.
            WebMarketActivity.launchMarket(WebMarketActivity.this, getPkgName(WebMarketActivity.this),
                    getReferrer(WebMarketActivity.this), getUtmSource(WebMarketActivity.this),
                    getUtmMedium(WebMarketActivity.this), isForceUseGp(WebMarketActivity.this));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public static void openMarketApp(Context context, String pkgName, String referrer, String utmSource, String utmMedium, boolean forceMarket) {
        // A non-empty referrer is passed on as it is; without one it is built from the utm source
        // and medium.
        if (!TextUtils.isEmpty(referrer)) {
            ActivityHelper.openByPackage(context, pkgName, referrer, forceMarket);
        } else {
            ActivityHelper.openByUrl(context, pkgName, utmSource, utmMedium, forceMarket);
        }
    }



    /**
     * Leaves outState empty and skips the base call, so no view state is saved for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.v("UI.WebMarketActivity", getClass().getSimpleName() + ".onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.v("UI.WebMarketActivity", getClass().getSimpleName() + ".onPause()");
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Skips the base implementation and just finishes; onDestroy still cancels the timer.
        finish();
    }


    private void cancelTimer() {
        // Null when no url extra was given; calling cancel again after a launch does nothing more.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    private static void reportAction(Context context, String url, String action, long time) {
        // A LinkedHashMap keeps url, status and duration in the order they are put.
        HashMap<String, String> values = new LinkedHashMap<>();
        values.put("url", url);
        values.put("status", action);
        // Duration is sent in whole seconds, rounded: 2600 ms becomes 2.6, then "3"; 400 ms
        // becomes "0".
        values.put("duration", "" + Math.round((time / 1000.0)));
        Stats.onEventWithInfo(context, "UF_WebMarketAction", values);
    }

}
