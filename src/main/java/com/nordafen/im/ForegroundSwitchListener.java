/*
 * Ties the service's websocket to whether the app is in the foreground. Going to the foreground
 * clears the auto-close deadline, cancels any queued close message (code 1004) and opens the pipe.
 * Going to the background schedules that close message on the service handler at the stored
 * deadline. MessageSendListener2 reads the same deadline to reschedule the close.
 */
package com.nordafen.im;

import android.os.SystemClock;

import com.nordafen.im.service.MessageService;

public class ForegroundSwitchListener implements AppRunningMode.ForegroundListener {
    final MessageService service;

    public ForegroundSwitchListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onForeground() {
        LogUtil.d("Cloud.MessageService", "onSwitchForegroud()");

        // -1 means no close is due; MessageSendListener2 only reschedules when the deadline is at
        // least 1.
        service.setAutoCloseTime(-1L);
        service.getHandler().removeMessages(1004);
        service.openPipe();
    }

    @Override
    public void onBackground() {
        LogUtil.d("Cloud.MessageService", "onSwitchBackgroud()");

        // 切到后台两分钟后关闭websocket
        service.setAutoCloseTime(SystemClock.uptimeMillis() + 120000L);
        // Removing the queued message first leaves a single pending close even after repeated
        // switches to the background.
        service.getHandler().removeMessages(1004);
        service.getHandler().sendEmptyMessageAtTime(1004, service.getAutoCloseTime());
        LogUtil.d("Cloud.MessageService", "onSwitchBackgroud: subscrive close websocket at=" + service.getAutoCloseTime());
    }
}
