package com.nordafen.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordafen.im.media.base.BaseContentView;

/**
 * Reloads a media list when the device's media change (storage mounted, media scan finished);
 * a reload asked for while one is running waits for it.
 */
public class MediaReceiver extends BroadcastReceiver {
    final BaseContentView contentView;

    public MediaReceiver(BaseContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action) || Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            contentView.refresh();
        }
    }
}
