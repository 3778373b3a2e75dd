/*
 * Callback task that opens the market app through WebMarketActivity.openMarketApp, using the URL,
 * title, category, label and enabled flag fixed at construction.
 */
package com.nordafen.im;

import com.talnero.browser.WebMarketActivity;

public class MarketCallback extends TaskRunner.CallbackTask {
    final WebMarketActivity activity;
    final String category;
    final String label;
    final String title;
    final String url;
    final boolean enabled;
    
    public  MarketCallback(WebMarketActivity activity, String url, String title, String category, String label, boolean enabled) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.category = category;
        this.label = label;
        this.enabled = enabled;
    }
    
    /**
     * The exception is ignored, so the market opens whether or not the task failed.
     */
    @Override
    public void callback(final Exception e) {
        WebMarketActivity.openMarketApp(activity.getApplicationContext(), url, title, category, label, enabled);
    }
}
