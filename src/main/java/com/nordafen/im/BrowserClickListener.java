/*
 * Routes clicks by view id to the held BrowserActivity: refresh reloads its web view, back,
 * forward, open and share call the matching activity methods, and the return view finishes the
 * activity; any other id does nothing.
 */
package com.nordafen.im;

import android.view.View;

import com.talnero.browser.BrowserActivity;

public class BrowserClickListener implements View.OnClickListener {
    final BrowserActivity activity;
    
    public  BrowserClickListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh: activity.webView.reload(); break;
            case R.id.btn_back: BrowserActivity.goBack(activity); break;
            case R.id.btn_forward: BrowserActivity.goForward(activity); break;
            case R.id.btn_open: BrowserActivity.openInBrowser(activity); break;
            case R.id.btn_share: activity.share(); break;
            // The error view is hidden first, then the load is retried through the activity.
            case R.id.error_view:
                BrowserActivity.getErrorView(activity).setVisibility(View.GONE);
                BrowserActivity.retryLoad(activity);
                break;
            case R.id.return_view: activity.finish(); break;
        }
    }
}
