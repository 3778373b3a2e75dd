/*
 * Runs one tick of a TimeButton countdown on the handler's looper thread, so the button's text and
 * state can be changed there.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

import com.nordafen.im.me.account.widget.TimeButton;

public class CountdownHandler extends Handler
{
    final TimeButton button;

    public CountdownHandler(final TimeButton button)
    {
        this.button = button;
    }

    /**
     * Shows the remaining whole seconds plus the unit suffix, then subtracts one second. Starting
     * at 3000 it shows 3, 2, 1 and 0. On the 0 tick the value drops to -1000, so in the same call
     * the button is re-enabled, shows its idle text in place of the 0, and stops.
     */
    public void handleMessage(Message msg) {
        this.button.setText(TimeButton.getRemainingMillis(button) / 1000 + TimeButton.getUnitSuffix(button));
        TimeButton.setRemainingMillis(button, TimeButton.getRemainingMillis(button) - 1000);
        if (TimeButton.getRemainingMillis(button) < 0) {
            this.button.setEnabled(true);
            this.button.setText(TimeButton.getIdleText(this.button));
            this.button.stop();
        }
    }
}
