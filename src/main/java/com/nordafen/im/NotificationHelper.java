/*
 * Builds and posts chat notifications that reopen the main screen, and composes their preview
 * text. showNotification and showNotificationWithType create the channel if needed, attach a
 * pending intent for MainActivity and post under the hash of appName, so a later post with the
 * same appName replaces the earlier one. buildNotificationText and buildMessageText turn a message
 * into "name: text" or "name: [label]"; the first also adds a per-session count kept in
 * AccountPreferences. cancelAllNotifications cancels by the hash of each session stored there and
 * then clears that record.
 */
package com.nordafen.im;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.nordafen.im.main.MainActivity;

public class NotificationHelper {
    private static final int DEFAULT_NOTIFICATION_ID = 65537;
    private static final String CHANNEL_ID = "messages";

    public static void showNotification(Context context, String appName, String nickName, String tickerText) {
        showNotificationWithType(context, appName, nickName, tickerText, DEFAULT_NOTIFICATION_ID);
    }

    public static void showNotificationWithType(Context context, String appName, String nickName, String tickerText, int type) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity forward instead of
        // stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The request code is the current time truncated to int, so posts made at different
        // moments get separate PendingIntents instead of FLAG_UPDATE_CURRENT overwriting an
        // earlier one.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, getChannelId(context))
                .setSmallIcon(R.drawable.aws_push_notifical_icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(nickName)
                .setContentText(tickerText)
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent);
        // Only the default type 65537 raises the priority to high; any other type keeps the
        // builder's default priority.
        switch (type) {
            case DEFAULT_NOTIFICATION_ID /*65537*/:
                mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                break;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(appName.hashCode(), mBuilder.build());
    }

    /**
     * The app's notification channel, created on first use from Android 8 on.
     */
    static String getChannelId(Context context) {
        // Channels exist only from API 26 on; on older versions the id is returned without being
        // used, and NotificationCompat ignores it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return CHANNEL_ID;
    }

    public static String buildNotificationText(String name, ChatMessage msg, String sessionId) {
        StringBuilder sb = new StringBuilder(name + ": ");
        if (ChatMessage.MessageType.TEXT == msg.getType()) {
            sb.append(msg.text);
        } else {
            sb.append("[" + getMessageTypeLabel(msg.getType()) + "]");
        }
        // The count returned for this session decides the prefix: 1 adds nothing, while 3 turns
        // "Ann: hi" into "[3]  Ann: hi".
        int counter = AccountPreferences.incrementSessionCounter(sessionId);
        if (counter > 1) {
            sb.insert(0, "[" + counter + "]  ");
        }
        return sb.toString();
    }

    public static String buildMessageText(String name, ChatMessage msg) {
        AppLog.info("Cloud.Notification", "onMessageReceived: nickName=" + name + "; message=" + msg.toString());
        StringBuilder sb = new StringBuilder(name + ": ");
        if (ChatMessage.MessageType.TEXT == msg.getType()) {
            sb.append(msg.text);
        } else {
            sb.append("[" + getMessageTypeLabel(msg.getType()) + "]");
        }
        return sb.toString();
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String sessionId : AccountPreferences.getNotificationSessions()) {
            manager.cancel(sessionId.hashCode());
        }
        AccountPreferences.clearNotifications();
    }

    /**
     * Types without a label here yield an empty string, which shows up as "[]" in the text.
     */
    private static String getMessageTypeLabel(ChatMessage.MessageType type) {
        switch (type) {
            case PHOTO:
                return AppContext.getContext().getResources().getString(R.string.notification_message_type_photo);
            case AUDIO:
                return AppContext.getContext().getResources().getString(R.string.notification_message_type_audio);
            case VIDEO:
                return AppContext.getContext().getResources().getString(R.string.notification_message_type_video);
            default:
                return "";
        }
    }
}
