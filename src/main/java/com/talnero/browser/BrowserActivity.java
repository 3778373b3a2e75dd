package com.talnero.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.nordafen.im.ActivityHelper;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.BrowserClickListener;
import com.nordafen.im.DownloadStartListener;
import com.nordafen.im.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-app browser: the page of the extra "url" under the title "web_title" (else the page's
 * own), a load progress bar, an error view that retries when tapped, and a bar with back,
 * forward, share, refresh and open in the system browser. Downloads go to the DownloadManager.
 */
public class BrowserActivity extends BaseTitleActivity {
    private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?",
            Pattern.CASE_INSENSITIVE);

    public WebView webView;
    /** Set once a download of this page was handed to the DownloadManager. */
    public boolean downloadStarted = false;
    private ProgressBar progressBar;
    private View errorView;
    private String url;
    private String failingUrl;
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("web_title");
        // A given title stays. Page titles never replace it.
        fixedTitle = !TextUtils.isEmpty(title);
        if (fixedTitle) {
            setTitleString(title);
        }

        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorView = findViewById(R.id.error_view);
        webView = (WebView) findViewById(R.id.webView);

        View.OnClickListener clickListener = new BrowserClickListener(this);
        errorView.setOnClickListener(clickListener);
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_forward).setOnClickListener(clickListener);
        findViewById(R.id.btn_share).setOnClickListener(clickListener);
        findViewById(R.id.btn_refresh).setOnClickListener(clickListener);
        findViewById(R.id.btn_open).setOnClickListener(clickListener);
        findViewById(R.id.return_view).setOnClickListener(clickListener);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebViewClient(new BrowserWebViewClient());
        webView.setWebChromeClient(new BrowserChromeClient());
        webView.setDownloadListener(new DownloadStartListener(this));
        // Without a "url" extra the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history before it leaves the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    /**
     * Shares the page as text. A page opened by a server command shares the command's "title",
     * "msg" and "webpage"; otherwise the page's own title and address.
     */
    public void share() {
        Intent intent = getIntent();
        // Each share extra falls back on its own: the subject to the page title, the page to the
        // current address.
        String subject = intent.getStringExtra("title");
        if (TextUtils.isEmpty(subject)) {
            subject = webView.getTitle();
        }
        String page = intent.getStringExtra("webpage");
        if (TextUtils.isEmpty(page)) {
            page = currentUrl();
        }
        String msg = intent.getStringExtra("msg");
        // The text is msg, a space, then the address. Without msg it is only the address.
        String text = TextUtils.isEmpty(msg) ? page : msg + " " + page;

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, text);
        // If nothing can handle the chooser, the browser_openurl_failure text is used.
        ActivityHelper.startActivity(this, Intent.createChooser(send, subject), R.string.browser_openurl_failure);
    }

    private String currentUrl() {
        String current = webView.getUrl();
        // Before any page has loaded, getUrl gives nothing, so the "url" extra is used.
        return TextUtils.isEmpty(current) ? url : current;
    }

    /**
     * These static helpers serve BrowserClickListener, which cannot reach the private members.
     */
    public static void goBack(BrowserActivity activity) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }

    public static void goForward(BrowserActivity activity) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }

    public static void openInBrowser(BrowserActivity activity) {
        downloadWithBrowser(activity, activity.currentUrl());
    }

    /**
     * Loads again the page whose load failed, or the current one.
     */
    public static void retryLoad(BrowserActivity activity) {
        if (!TextUtils.isEmpty(activity.failingUrl)) {
            activity.webView.loadUrl(activity.failingUrl);
        } else {
            activity.webView.reload();
        }
    }

    public static View getErrorView(BrowserActivity activity) {
        return activity.errorView;
    }

    /**
     * Hands the address to the system browser.
     */
    public static void downloadWithBrowser(BrowserActivity activity, String url) {
        // With no address there is nothing to open.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityHelper.startActivity(activity, intent, R.string.browser_openurl_failure);
    }

    /**
     * The file name of a Content-Disposition header, e.g. "abc.apk" of
     * {@code attachment; filename="abc.apk"}; null when it names none.
     */
    public static String getFileName(BrowserActivity activity, String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        Matcher matcher = FILE_NAME.matcher(contentDisposition);
        // Trimming drops the spaces the pattern lets in, so "filename= abc.apk ;" gives "abc.apk".
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    /**
     * Shows the progress bar while a page loads, and the error view when it fails.
     */
    class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String pageUrl) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failing) {
            // The failed address is kept so that a tap on the error view retries it rather than
            // the current page.
            failingUrl = failing;
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Follows the load progress, and titles the screen after the page when no title was given.
     */
    class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100.
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!fixedTitle && !TextUtils.isEmpty(title)) {
                setTitleString(title);
            }
        }
    }
}
