/*
 * Plays the default ringtone for an incoming chat message. It stays silent when the user has push
 * turned off, when the message's session is muted, or when that session matches the id stored in
 * AppContext under "key_current_chat_session_id". Null and non-chat messages are ignored.
 */
package com.nordafen.im;

public class MessageNotifier {
    private static long lastNotifyTime = 0L;

    static void notifyMessage(BaseMsg msg) {
        if (!UserCenter.getInstance().isReceivePush()) {
            return;
        }
        if ((msg != null) && ((msg instanceof ChatMessage))) {
            ChatMessage cm = (ChatMessage) msg;
            if (SessionCache.getInstance().isMuted(cm.getSessionId())) {
                return;
            }
            Object cateSessionId = AppContext.getValue("key_current_chat_session_id");
            if (((cateSessionId instanceof String)) && (cateSessionId.equals(cm.getSessionId()))) {
                return;
            }
            // 提示音间隔至少3秒
            long diff = System.currentTimeMillis() - lastNotifyTime;
            // lastNotifyTime is static and starts at 0, so the first message rings. A message that
            // arrives 2 seconds after the last ring is silent and does not move the window.
            if (diff >= 3000L) {
                lastNotifyTime = System.currentTimeMillis();
                RingtonePlayer.playDefaultRingtone();
            }
        }
    }
}
