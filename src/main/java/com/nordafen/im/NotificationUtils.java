/*
 * Fills an existing Notification in place with its title, text and tap intent through
 * setLatestEventInfo, sets its full-screen intent, and returns the same object.
 */
package com.nordafen.im;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

class NotificationUtils {

    public static Notification buildNotification(Notification n, Context context,
                                                 CharSequence contentTitle, CharSequence contentText,
                                                 PendingIntent contentIntent, PendingIntent fullScreenIntent) {

        n.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        n.fullScreenIntent = fullScreenIntent;

        return n;
    }

}
