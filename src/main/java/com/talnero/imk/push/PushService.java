/*
 * Turns a push payload into a chat notification and then starts the message service. The payload
 * is a JSON string holding a title, sender name, session id, send time and a Base64 message body
 * that MessageHelper parses into a ChatMessage. AccountPreferences is asked whether the rendered
 * text has been seen before, so a repeated delivery of the same message is shown only once. Any
 * exception is logged and swallowed, so a malformed payload ends the handler with no notification
 * and no service start.
 */
package com.talnero.imk.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.google.protobuf.ByteString;
import com.nordafen.im.AccountPreferences;
import com.nordafen.im.ChatMessage;
import com.nordafen.im.Logger;
import com.nordafen.im.MessageHelper;
import com.nordafen.im.NotificationHelper;
import com.nordafen.im.PushListenerService;
import com.nordafen.im.service.MessageService;

import org.json.JSONObject;

public class PushService extends PushListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        try {
            String packet;
            // "default" wins when both keys are present; with neither key the packet is "", which
            // JSONObject rejects, so the catch block handles it.
            if (data.containsKey("default")) {
                packet = data.getString("default");
            } else {
                packet = data.getString("message", "");
            }
            Logger.debug("Cloud.PushService", "onMessageReceived() " + packet);
            JSONObject msgObj = new JSONObject(packet);
            // getString and getLong throw when a key is absent, so all four fields are required.
            String title = msgObj.getString("title");
            String senderName = msgObj.getString("name");
            String sid = msgObj.getString("session_id");
            long packetTime = msgObj.getLong("send_time");
            ChatMessage message = MessageHelper.parseMsgBody(ByteString.copyFrom(Base64.decode(msgObj.getString("msg"), Base64.DEFAULT)), packetTime);
            // An unparseable body returns before either the notification or the service start.
            if (message == null) {
                Logger.warn("Cloud.PushService", "onMessageReceived: cannot parse message");
                return;
            }

            String body = NotificationHelper.buildMessageText(senderName, message);
            // The dedup key joins the rendered text and send time (the push carries no message id),
            // so the same message delivered twice notifies only once.
            boolean duplicate = AccountPreferences.checkAndRecordNotification(body + message.sendTime);
            // Only a new message is shown; the service below starts for duplicates as well.
            if (!duplicate) {
                NotificationHelper.showNotification(this, sid, title, NotificationHelper.buildNotificationText(senderName, message, sid));
            }

            Intent service = new Intent(this, MessageService.class);
            service.putExtra("key_auto_close", true);
            startService(service);
        } catch (Exception e) {
            Logger.error("Cloud.PushService", "onMessageReceived: error ex=" + e.getMessage());
        }
    }
}
