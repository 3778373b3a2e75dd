/*
 * Callback queued when a MarketTimeoutTask fires. It records a "timeout" action with the time
 * elapsed since the activity's start time. It then launches the market with the package, referrer,
 * UTM values and force flag read from that activity.
 */
package com.nordafen.im;

import com.talnero.browser.WebMarketActivity;

class MarketTimeoutCallback extends TaskRunner.CallbackTask {
    final MarketTimeoutTask task;
    
    MarketTimeoutCallback(MarketTimeoutTask task) {
        this.task = task;
    }
    
    @Override
    public void callback(final Exception e) {
        WebMarketActivity.trackAction(task.activity, WebMarketActivity.getUrl(task.activity), "timeout",
                System.currentTimeMillis() - WebMarketActivity.getStartTime(task.activity));
        WebMarketActivity.launchMarket(task.activity, WebMarketActivity.getPkgName(task.activity),
                WebMarketActivity.getReferrer(task.activity), WebMarketActivity.getUtmSource(task.activity),
                WebMarketActivity.getUtmMedium(task.activity), WebMarketActivity.isForceUseGp(task.activity));
    }
}
