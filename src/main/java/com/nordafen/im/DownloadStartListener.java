/*
 * Handles WebView download requests for a BrowserActivity. At API level 8 or lower, or for HTTPS
 * URLs at level 11 or lower, it passes the URL to BrowserActivity.downloadWithBrowser. Otherwise
 * it queues the file with the system DownloadManager into the public Downloads directory, sets the
 * activity's downloadStarted flag and shows a toast. If queuing throws, it falls back to
 * downloadWithBrowser.
 */
package com.nordafen.im;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.talnero.browser.BrowserActivity;

import java.util.UUID;

public class DownloadStartListener implements DownloadListener {
    final BrowserActivity activity;
    
    public DownloadStartListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, 
            String mimetype, long contentLength) {

        // Old systems without a usable DownloadManager hand the URL to the browser
        if (Build.VERSION.SDK_INT <= 8 || (url.contains("https://") && Build.VERSION.SDK_INT <= 11) ) {
            BrowserActivity.downloadWithBrowser(activity, url);
            return;
        }
        
        DownloadManager manager = (DownloadManager)activity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        // The name comes from Content-Disposition; when empty, a random UUID plus the MIME type's
        // extension is used, e.g. "application/pdf" gives "<uuid>.pdf".
        String name = BrowserActivity.getFileName(activity, contentDisposition);
        if(StringUtil.isEmpty(name))
            name = UUID.randomUUID().toString() + "." + 
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);

        try {
            if (name != null)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
            request.setVisibleInDownloadsUi(true);
            manager.enqueue(request);
            // Set only after enqueue returns, so a failed enqueue leaves the flag unchanged.
            activity.downloadStarted = true;
            Toast.makeText(activity, R.string.browser_operate_downloading, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.warn("BrowserActivity", "onDownloadStart exception, try to download use browser:" + e.toString());
            BrowserActivity.downloadWithBrowser(activity, url);
        }
    }
}
