/*
 * Handler that refreshes the debug activity's connection duration once a second. Message 0 writes
 * the time elapsed since WSStatusInfo's connect time and then reposts itself after 1000 ms. The
 * loop stops once no status instance exists, and other message codes are ignored.
 */
package com.nordafen.im;

import android.os.Handler;
import android.os.Message;

import com.nordafen.im.devmode.wsdebug.WSDevInfoActivity;

public class WSDevInfoHandler extends Handler {

    final WSDevInfoActivity activity;

    public WSDevInfoHandler(WSDevInfoActivity wsdevinfoactivity) {
        super();
        activity = wsdevinfoactivity;
    }

    @Override
    public void dispatchMessage(Message message) {
        switch (message.what) {
            case 0:
                if (WSStatusInfo.getInstance() != null) {
                    long l = System.currentTimeMillis();
                    activity.wsConnectTimeText.setText(TimeUtils.formatDuration(WSStatusInfo.getInstance().getConnectTime(), l));
                    activity.handler.sendEmptyMessageDelayed(0, 1000L);
                }
                break;
        }
    }
}
