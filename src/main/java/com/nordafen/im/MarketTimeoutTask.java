/*
 * Timer task that, when the timer fires, passes a MarketTimeoutCallback for its activity to
 * TaskRunner.execute.
 */
package com.nordafen.im;

import com.talnero.browser.WebMarketActivity;

import java.util.TimerTask;

public class MarketTimeoutTask extends TimerTask {
    final WebMarketActivity activity;
    
    public MarketTimeoutTask(WebMarketActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        TaskRunner.execute(new MarketTimeoutCallback(this));
    }
}
