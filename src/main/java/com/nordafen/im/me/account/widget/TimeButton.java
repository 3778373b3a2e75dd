/*
 * A text view that works as a countdown button. start disables it, shows the full duration with a
 * unit suffix, and schedules a task on a java.util.Timer to run now and then every second. stop
 * cancels the timer and re-enables the button. The remaining time, the tick handler and the texts
 * are exposed through static accessors to code outside the class.
 */
package com.nordafen.im.me.account.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nordafen.im.CountdownTask;
import com.nordafen.im.CountdownHandler;

import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends TextView {

    /**
     * Sixty seconds; start shows remainingMillis / 1000 using integer division, so 60000 ms gives
     * "60s".
     */
    private long durationMillis = 60 * 1000;
    private String unitSuffix = "s";
    private Timer timer;
    private TimerTask timerTask;
    private long remainingMillis;
    private String idleText = "Resend";

    private Handler tickHandler = new CountdownHandler(this);

    public TimeButton(Context context) {
        super(context);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A cancelled Timer cannot schedule again and a TimerTask cannot be scheduled twice, so each
     * start builds a new Timer and task here.
     */
    private void reset() {
        remainingMillis = durationMillis;
        timer = new Timer();
        timerTask = new CountdownTask(this);
    }

    public void start() {
        reset();
        setText(remainingMillis / 1000 + unitSuffix);
        setEnabled(false);
        timer.schedule(timerTask, 0, 1000);
    }

    public void stop() {
        // The null checks let stop be called before any start, or twice in a row; the button text
        // is left as it is.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (timer != null) {
            timer.cancel();
        }

        timer = null;
        setEnabled(true);

    }

    public TimeButton setUnitSuffix(String unitSuffix) {
        this.unitSuffix = unitSuffix;
        return this;
    }

    public TimeButton setIdleText(String idleText) {
        this.idleText = idleText;
        setText(this.idleText);
        return this;
    }

    public static long getRemainingMillis(TimeButton self) {
        return self.remainingMillis;
    }

    public static long setRemainingMillis(TimeButton self, long remainingMillis) {
        return self.remainingMillis = remainingMillis;
    }

    public static Handler getTickHandler(TimeButton self) {
        return self.tickHandler;
    }

    public static String getUnitSuffix(TimeButton self) {
        return self.unitSuffix;
    }

    public static String getIdleText(TimeButton self) {
        return self.idleText;
    }
}
