package com.nordafen.im;

import com.talnero.browser.WebMarketActivity;

class MarketTimeoutCallback extends TaskRunner.CallbackTask {
    final MarketTimeoutTask task;
    
    MarketTimeoutCallback(MarketTimeoutTask task) {
        this.task = task;
    }
    
    @Override
    public void callback(final Exception e) {
        WebMarketActivity.reportResult(task.activity, WebMarketActivity.getLoadUrl(task.activity), "timeout",
                System.currentTimeMillis() - WebMarketActivity.getStartTime(task.activity));
        WebMarketActivity.openMarket(task.activity, WebMarketActivity.getUrl(task.activity), 
                WebMarketActivity.getTitle(task.activity), WebMarketActivity.getCategory(task.activity),
                WebMarketActivity.getLabel(task.activity), WebMarketActivity.isEnabled(task.activity));
    }
}
