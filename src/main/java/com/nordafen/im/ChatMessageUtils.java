/*
 * Helpers for chat messages: picking the unread ones from a list, showing a relative send time
 * beside a divider line, setting and saving a send status, and testing whether a finished media
 * message lacks its local file.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageUtils {

    /**
     * Returns a new list of the messages with the unread flag set, in input order; the input list
     * is left as it is.
     */
    public static List<ChatMessage> filterAudio(List<ChatMessage> messages) {
        List<ChatMessage> items = new ArrayList<ChatMessage>();
        for (ChatMessage msg : messages) {
            if (msg.unread) {
                items.add(msg);
            }
        }
        return items;
    }

    public static void setTimeAgo(TextView textView, View centerLine, ChatMessage item) {
        if (textView != null && item != null) {
            StringBuffer sb = new StringBuffer();
            // Each unit is rounded up from the elapsed milliseconds: 90,000 ms gives 90 s,
            // ceil(1.5) = 2 min, 1 h and 1 day, so only the minutes test passes and the label
            // reads 2 minutes.
            long diffMili = System.currentTimeMillis() - item.sendTime;
            long diffSec = (long) Math.ceil(diffMili / 1000);
            long diffMin = (long) Math.ceil(diffMili / 60 / 1000.0f);
            long diffHours = (long) Math.ceil(diffMili / 60 / 60 / 1000.0f);
            long diffDays = (long) Math.ceil(diffMili / 24 / 60 / 60 / 1000.0f);
            // Units are tested largest first and each must exceed 1; a rounded 24 hours, 60
            // minutes or 60 seconds is shown as 1 of the next unit.
            if (diffDays - 1 > 0) {
                textView.setVisibility(View.VISIBLE);
                centerLine.setVisibility(View.VISIBLE);
                sb.append(textView.getContext().getResources().getString(R.string.chat_days_ago,
                        Long.toString(diffDays)));
            } else if (diffHours - 1 > 0) {
                if (diffHours >= 24) {
                    textView.setVisibility(View.VISIBLE);
                    centerLine.setVisibility(View.VISIBLE);
                    sb.append(textView.getContext().getResources().getString(R.string.chat_days_ago, "1"));
                } else {
                    textView.setVisibility(View.VISIBLE);
                    centerLine.setVisibility(View.VISIBLE);
                    sb.append(textView.getContext().getResources().getString(R.string.chat_hours_ago,
                            Long.toString(diffHours)));
                }
            } else if (diffMin - 1 > 0) {
                if (diffMin == 60) {
                    textView.setVisibility(View.VISIBLE);
                    centerLine.setVisibility(View.VISIBLE);
                    sb.append(textView.getContext().getResources().getString(R.string.chat_hours_ago, "1"));
                } else {
                    textView.setVisibility(View.VISIBLE);
                    centerLine.setVisibility(View.VISIBLE);
                    sb.append(textView.getContext().getResources().getString(R.string.chat_minutes_ago,
                            Long.toString(diffMin)));
                }
            } else if (diffSec - 1 > 0) {
                if (diffSec == 60) {
                    textView.setVisibility(View.VISIBLE);
                    centerLine.setVisibility(View.VISIBLE);
                    sb.append(textView.getContext().getResources().getString(R.string.chat_minutes_ago, "1"));
                } else {
                    textView.setVisibility(View.INVISIBLE);
                    centerLine.setVisibility(View.GONE);
                }
            } else {
                // Under 2 seconds, as for 2 to 59 seconds above, the label is invisible but keeps
                // its space, the divider is gone, and its text becomes empty.
                textView.setVisibility(View.INVISIBLE);
                centerLine.setVisibility(View.GONE);
            }

            textView.setText(sb.toString());
        } else {
            // centerLine is used without a check on every path, so it must be non-null.
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            centerLine.setVisibility(View.GONE);
        }
    }

    public static void setStatus(ChatMessage msg, ChatMessage.SendStatus status) {
        if (msg != null) {
            msg.status = status;
            MessageCache.getInstance().saveMessage(msg);
        }
    }

    /**
     * True only for a non-text message with FINISHED status and media whose path is not an
     * existing file; a null status or media gives false.
     */
    public static boolean needsDownload(ChatMessage msg) {
        return !msg.getType().equals(ChatMessage.MessageType.TEXT) && msg.status != null && msg.media != null
                && msg.status.equals(ChatMessage.SendStatus.FINISHED)
                && !FileUtils.isExistingFile(msg.media.path);
    }

}
