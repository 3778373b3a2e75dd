/*
 * Timer tick that logs the remaining seconds and sends a message to the button's tick handler,
 * which updates the text and decrements the time.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.widget.TimeButton;

import java.util.TimerTask;

public class CountdownTask extends TimerTask
{
    final TimeButton button;

    public CountdownTask(final TimeButton button)
    {
        this.button = button;
    }

    public void run() {
        AppLog.w("TimeButton", "" + (TimeButton.getRemainingMillis(button) / 1000));
        TimeButton.getTickHandler(button).sendEmptyMessage(1);
    }

}
