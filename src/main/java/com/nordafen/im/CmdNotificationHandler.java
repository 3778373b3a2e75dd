/*
 * Turns a MessageInfo into a system notification posted under its notifyId, and cancels it again
 * by that same id. showNotification gets a base builder from buildNotification, which parses the
 * message's two intent URIs. If either URI is malformed, the builder is null and nothing is
 * posted. The built notification is then restyled according to messageInfo.style, where 1 swaps in
 * a button layout and 2 adds an expanded image view. Finally the message's flags are merged in
 * before notify.
 */
package com.nordafen.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CmdNotificationHandler implements CmdHandlers.NotifyHandler{

    @Override
    public void cancelNotification(Context context, int notifyId) {
        NotificationManager from = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (from != null) {
            from.cancel(notifyId);
        }
    }

    @Override
    public void showNotification(Context context, CmdInfo.MessageInfo messageInfo) {
        NotificationManager from = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (from != null) {
            NotificationCompat.Builder builder = buildNotification(context, messageInfo);
            if (builder == null) {
                return;
            }
            Notification notification = builder.build();
            // Built notifications have no content view from Android 7 on.
            if (notification.contentView != null) {
                // Puts the app's own icon into the icon slot of the default layout, on versions
                // that still have one.
                notification.contentView.setImageViewResource(android.R.id.icon, context.getApplicationInfo().icon);
            }
            switch (messageInfo.style) {
                case 1:
                    applyButtonLayout(context, notification, messageInfo);
                    break;
                case 2:
                    applyBigImage(context, notification, messageInfo);
                    break;
                default:
                    break;
            }
            // OR keeps the flags the builder already set, such as auto-cancel, and adds the
            // message's own flags on top.
            notification.flags |= messageInfo.flags;
            from.notify(messageInfo.notifyId, notification);
        }
    }

    /**
     * Intent type codes map to PendingIntent kinds as follows: 1 is an activity, 2 a broadcast and
     * 3 a service. Any other value leaves that intent unset. The content intent uses notifyId as
     * its request code and the delete intent uses notifyId + 1, so the two do not replace each
     * other under FLAG_UPDATE_CURRENT. For notifyId 40, the tap intent gets 40 and the dismiss
     * intent gets 41.
     */
    private NotificationCompat.Builder buildNotification(Context context, CmdInfo.MessageInfo messageInfo) {
        Intent parseUri;
        Intent intent = null;
        try {
            if (ScreenUtils2.isNotEmpty(messageInfo.primaryIntentUri)) {
                parseUri = Intent.parseUri(messageInfo.primaryIntentUri, 0);
            } else {
                parseUri = null;
            }
            if (ScreenUtils2.isNotEmpty(messageInfo.secondaryIntentUri)) {
                intent = Intent.parseUri(messageInfo.secondaryIntentUri, 0);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.getChannelId(context));
            builder.setSmallIcon(R.drawable.ic_launcher);
            // Ticker, title and content are passed through Html.fromHtml, so the message may carry
            // simple HTML markup.
            builder.setTicker(Html.fromHtml(messageInfo.ticker));
            builder.setContentTitle(Html.fromHtml(messageInfo.title));
            builder.setContentText(Html.fromHtml(messageInfo.content));
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(messageInfo.defaults);

            if (1 == messageInfo.secondaryIntentType) {
                builder.setDeleteIntent(PendingIntent.getActivity(context, messageInfo.notifyId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else if (3 == messageInfo.secondaryIntentType) {
                builder.setDeleteIntent(PendingIntent.getService(context, messageInfo.notifyId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else if (2 == messageInfo.secondaryIntentType) {
                builder.setDeleteIntent(PendingIntent.getBroadcast(context, messageInfo.notifyId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }

            if (1 == messageInfo.primaryIntentType) {
                builder.setContentIntent(PendingIntent.getActivity(context, messageInfo.notifyId, parseUri, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else if (3 == messageInfo.primaryIntentType) {
                builder.setContentIntent(PendingIntent.getService(context, messageInfo.notifyId, parseUri, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            } else if (2 == messageInfo.primaryIntentType) {
                builder.setContentIntent(PendingIntent.getBroadcast(context, messageInfo.notifyId, parseUri, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            return builder;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    /**
     * Applies only when imageUrl is non-empty, the image loads to a bitmap, and the SDK level is
     * at least 16. The custom view is stored as the expanded content view, so the normal collapsed
     * view stays as built. Any exception is swallowed, and the notification is still posted
     * without the image view.
     */
    private void applyBigImage(Context context, Notification notification, CmdInfo.MessageInfo messageInfo) {
        try {
            if (!ScreenUtils2.isEmpty(messageInfo.imageUrl)) {
                Bitmap bitmap = AdLoader.loadImage(messageInfo);
                if (bitmap != null && Build.VERSION.SDK_INT >= 16) {
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.cmd_notification_image);
                    remoteViews.setImageViewBitmap(R.id.notification_image, bitmap);
                    if (ScreenUtils2.isNotBlank(messageInfo.title)) {
                        remoteViews.setTextViewText(R.id.notification_image_title, Html.fromHtml(messageInfo.title));
                    }
                    if (ScreenUtils2.isNotBlank(messageInfo.content)) {
                        remoteViews.setTextViewText(R.id.notification_image_content, Html.fromHtml(messageInfo.content));
                    }
                    // The date is formatted as a two-digit year, month and day in the device's
                    // default locale.
                    remoteViews.setTextViewText(R.id.notification_image_time, new SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(new Date()));
                    notification.bigContentView = remoteViews;
                    // 2 is the maximum notification priority, which raises the chance that the
                    // expanded image view is shown.
                    notification.priority = 2;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies only when buttonText is non-empty. The custom layout replaces the whole collapsed
     * content view, including the icon set earlier in showNotification. The view is assigned last,
     * so an exception while filling it, which is swallowed, leaves the original content view in
     * place.
     */
    private void applyButtonLayout(Context context, Notification notification, CmdInfo.MessageInfo messageInfo) {
        try {
            if (Build.VERSION.SDK_INT >= 9 && !ScreenUtils2.isEmpty(messageInfo.buttonText)) {
                RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.cmd_notification_button);
                if (ScreenUtils2.isNotBlank(messageInfo.imageUrl)) {
                    try {
                        remoteViews.setImageViewBitmap(R.id.notification_icon, AdLoader.loadImage(messageInfo));
                    } catch (ImageLoadException e) {
                        remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
                    }
                } else {
                    remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
                }
                if (ScreenUtils2.isNotBlank(messageInfo.title)) {
                    remoteViews.setTextViewText(R.id.notification_title, Html.fromHtml(messageInfo.title));
                }
                if (ScreenUtils2.isNotBlank(messageInfo.content)) {
                    remoteViews.setTextViewText(R.id.notification_content, Html.fromHtml(messageInfo.content));
                }
                remoteViews.setTextViewText(R.id.notification_button, Html.fromHtml(messageInfo.buttonText));
                notification.contentView = remoteViews;
            }
        } catch (Exception e2) {
        }
    }
}
