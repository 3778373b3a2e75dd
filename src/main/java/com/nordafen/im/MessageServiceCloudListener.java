/*
 * Connects pipe events to the message service and the sender. onRequest stores the pipe in the
 * service and onClose clears it, so the service's pipe client follows the open connection.
 * Incoming messages are filtered, then handed to the service and then to MessageNotifier. Acks and
 * send failures go to MessageSender, and onOpen runs its timeout check.
 */
package com.nordafen.im;

import com.nordafen.im.service.MessageService;

// 消息管道的回调：上线、收到消息、发送结果和关闭
public class MessageServiceCloudListener implements PipeCallback {
    final MessageService service;

    public MessageServiceCloudListener(MessageService service) {
        this.service = service;
    }

    @Override
    public void onResponse(PipeWebSocketClient pipe) {

        LogUtil.d("Cloud.MessageService", "onReconnect()");
    }

    @Override
    public void onRequest(PipeWebSocketClient  pipe ) {
        LogUtil.d("Cloud.MessageService", "onOnline()");
        service.setPipeClient(pipe);
    }

    @Override
    public void onMessage(BaseMsg msg) {
        LogUtil.d("Cloud.MessageService", "onMessage: message=" + msg);
        // When the user rejects strangers, a one-to-one chat message whose sender is null or not a
        // friend is dropped before it reaches the service or the notifier. Group messages and
        // non-chat messages are not filtered.
        if ((msg instanceof ChatMessage) ) {
            if (!((ChatMessage) msg).isGroupMsg() && UserCenter.getInstance().isRejectStrangeMsg()) {
                LogUtil.i("Cloud.MessageService", "onMessage: chatmsg=" + ((ChatMessage) msg).toJson());
                User sender = ((ChatMessage) msg).getSender();
                if ((sender == null) || (!sender.isFriend)) {
                    return;
                }
            }
        }
        // The service receives the message before the notifier decides whether to ring.
        service.sendRequest(msg);

        MessageNotifier.notifyMessage(msg);
    }

    @Override
    public void onOpen() {
        LogUtil.d("Cloud.MessageService", "onAlive()");
        // An exception from the timeout check is logged and swallowed so that this callback still
        // completes.
        try {
            MessageSender.getInstance().checkTimeouts();
        } catch (Exception localException) {
            LogUtil.e("Cloud.MessageService", "onPong: clean time-out message error=" + localException.getMessage());
        }

    }

    @Override
    public void onAck(String msgUUID) {
        LogUtil.d("Cloud.MessageService", "onSendSucc: uuid=" + msgUUID);
        MessageSender.getInstance().notifySendSucceeded(msgUUID);
    }

    /**
     * The three values are passed to notifySendFailed in the same order. The log labels the first
     * as the message uuid, the second as the code and the third as the reason.
     */
    @Override
    public void onEvent(String reason,int number,String event) {
        LogUtil.d("Cloud.MessageService", "onSendFailure: uuid=" + reason + "; code=" + number + "; reason=" + event);
        MessageSender.getInstance().notifySendFailed(reason, number, event);
    }

    @Override
    public void onFailure(int code, String reason) {
        LogUtil.d("Cloud.MessageService", "onClose: code=" + code + "; reason=" + reason);
    }

    @Override
    public void onClose() {
        LogUtil.d("Cloud.MessageService", "onReleased()");
        service.setPipeClient(null);
    }
}
