/*
 * Builds platform notifications from plain values. The static addAction turns an action
 * description, with its remote inputs and extras, into a Notification.Action on a builder.
 * CompatBuilder copies a template Notification plus separate fields into one Notification.Builder.
 * It collects extras in its own Bundle and attaches them only in build.
 */
package com.nordafen.im;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationHelper2 {

  /**
   * Remote inputs are converted to platform RemoteInput objects and added one by one; a null list
   * or null extras leaves the action without them.
   */
  public static void addAction(Notification.Builder builder, NotificationActions.ActionInfo action) {
    Notification.Action.Builder b2 = new Notification.Action.Builder(action.getIcon(), action.getTitle(), action.getActionIntent());
    if (action.getRemoteInputs() != null) {
      RemoteInput[] remoteInputs = RemoteInputConverter.toRemoteInputs(action.getRemoteInputs());
      for (RemoteInput remoteInput : remoteInputs) {
        b2.addRemoteInput(remoteInput);
      }
    }
    if (action.getExtras() != null) {
      b2.addExtras(action.getExtras());
    }
    builder.addAction(b2.build());
  }

  public static class CompatBuilder implements ResultListener, NotificationProvider {
    private Bundle extras;
    private Notification.Builder builder;

    /**
     * Icon, sound, lights, vibration, defaults and flags are read from the template, and the rest
     * comes from the parameters. Flag bits become booleans by masking: with FLAG_AUTO_CANCEL set,
     * setAutoCancel receives true.
     */
    public CompatBuilder(Context context, Notification notification, CharSequence title, CharSequence content,
        CharSequence info, RemoteViews tickerView, int number, PendingIntent contentIntent, PendingIntent fullScreenIntent,
        Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate, boolean showWhen,
        boolean useChronometer, int priority, CharSequence subText, boolean localOnly, ArrayList<String> people,
        Bundle bundle, String groupKey, boolean isGroupSummary, String sortKey) {

      builder = new Notification.Builder(context)
          .setWhen(notification.when)
          .setShowWhen(showWhen)
          .setSmallIcon(notification.icon, notification.iconLevel)
          .setContent(notification.contentView)
          .setTicker(notification.tickerText, tickerView)
          .setSound(notification.sound, notification.audioStreamType)
          .setVibrate(notification.vibrate)
          .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
          .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
          .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
          .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
          .setDefaults(notification.defaults)
          .setContentTitle(title)
          .setContentText(content)
          .setSubText(subText)
          .setContentInfo(info)
          .setContentIntent(contentIntent)
          .setDeleteIntent(notification.deleteIntent)
          .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
          .setLargeIcon(largeIcon)
          .setNumber(number)
          .setUsesChronometer(useChronometer)
          .setPriority(priority)
          .setProgress(progressMax, progress, progressIndeterminate)
          .setLocalOnly(localOnly)
          .setGroup(groupKey)
          .setGroupSummary(isGroupSummary)
          .setSortKey(sortKey);

      // Entries from the caller's bundle are copied into a fresh Bundle, so later puts here leave
      // it unchanged. The people list is stored only when it has entries, as a String array under
      // EXTRA_PEOPLE.
      extras = new Bundle();
      if (bundle != null) {
        extras.putAll(bundle);
      }
      if (people != null && !people.isEmpty()) {
        extras.putStringArray(Notification.EXTRA_PEOPLE, people.toArray(new String[people.size()]));
      }
    }

    @Override
    public void addAction(NotificationActions.ActionInfo action) {
      NotificationHelper2.addAction(builder, action);
    }

    /**
     * The builder returned is the live one, so changes made through it appear in build, but extras
     * set on it directly are replaced by the stored Bundle there.
     */
    @Override
    public Notification.Builder createBuilder() {
      return builder;
    }

    @Override
    public Notification build() {
      builder.setExtras(extras);
      return builder.build();
    }
  }
}
