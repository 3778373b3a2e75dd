/*
 * Sends outgoing messages to the server over a WebSocket on one background thread and tracks each
 * one until the server confirms it. Chat messages passed to send go first to the
 * AttachMessageFilter set by setHandler, and other messages go straight onto the queue. The thread
 * takes each queued message, sends it through the client supplied by the SendFinishedListener, and
 * records the returned uuid with its send time. notifySendSucceeded and notifySendFailed settle a
 * pending uuid, and checkTimeouts fails any uuid older than 20 seconds. The listener hears
 * onAllSendFinished once the queue and the pending map are both empty, and progress and results
 * reach TransferNotifier listeners.
 */
package com.nordafen.im;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class MessageSender implements Runnable {

	private volatile boolean stopped;
	/**
	 * Holds messages waiting for the sender thread; failAllPending drains it and fails each entry.
	 */
	private BlockingDeque<BaseMsg> queue = new LinkedBlockingDeque<>();
	/** 留存的消息key：UUID*/
	private Map<String, BaseMsg> pendingMessages;
	/** 记录消息发送的时间*/
	private Map<String, Long> sendTimes;
	/**
	 * Supplies the WebSocket client for every send and hears onAllSendFinished; while it is null,
	 * sendToServer returns null and each message the thread takes fails.
	 */
	private SendFinishedListener finishedListener;
	/** 消息发送处理线程*/
	private Thread senderThread;
	/** 消息发送处理实例*/
	private static MessageSender instance;
	/** 消息处理*/
	private AttachMessageFilter handler;
	/**
	 * Holds attach info for messages passed to send; for chat messages it is removed right after
	 * the handler's filter call.
	 */
	private Map<BaseMsg, MessageAttachInfo> callbacks;

	private MessageSender() {
		pendingMessages = new HashMap<>();
		sendTimes = new HashMap<>();
		callbacks = new HashMap<>();
		stopped = true;
	}

	public static void addListener(TransferListener2 listener) {
		TransferNotifier.getInstance().addListener(listener);
	}

	public static void removeListener(TransferListener2 listener) {
		TransferNotifier.getInstance().removeListener(listener);
	}

	/**
	 * Creates the singleton on first use and starts a sender thread whenever none is alive, so a
	 * later call after stop can restart sending once the old thread has ended, though the finished
	 * listener must then be set again.
	 */
	public static synchronized MessageSender getInstance() {
		if (instance == null) {
			instance = new MessageSender();
			LogUtils.debug("Cloud.MessageSender", "getInstance: create instance");
		}
		if (!instance.isThreadAlive()) {
			instance.startThread();
			LogUtils.debug("Cloud.MessageSender", "getInstance: start sender thread");
		}
		return instance;
	}
	public void setHandler(AttachMessageFilter h) {
		handler = h;
	}
	private void startThread() {
		/** 启动消息处理时自启动消息监听线程 */
		stopped = false;
		senderThread = new Thread(this);
		senderThread.setName("msgSenderThread");
		senderThread.start();
		LogUtils.debug("Cloud.MessageSender", "start sender thread: " + senderThread.hashCode());
	}

	public void setFinishedListener(SendFinishedListener listener) {
		LogUtils.debug("Cloud.MessageSender", "addFinishedListener()");
		finishedListener = listener;
	}

	/**
	 * Order matters here. stopped is set before the interrupt so the woken thread leaves its loop,
	 * then everything pending or queued is failed, and only then is the listener dropped.
	 */
	public static void stop() {
		LogUtils.debug("Cloud.MessageSender", "MessageSender => stop()");
		if (instance != null) {
			instance.stopped = true;
			if (instance.isThreadAlive()) {
				instance.senderThread.interrupt();
			}
			instance.failAllPending();
			instance.finishedListener = null;
		}
	}

	/**
	 * A uuid times out when more than 20000 ms have passed since it was sent: sent at 1000 and
	 * checked at 21001 gives 20001, which fails with code 2002, while exactly 20000 does not. Keys
	 * are collected first and removed in a second loop so the HashMap is not changed while it is
	 * being iterated.
	 */
	public synchronized void checkTimeouts() {
		long t = System.currentTimeMillis();
		Set<String> timeouts = new HashSet<>();

		for(Map.Entry<String, Long> entry : sendTimes.entrySet()) {
			long st = entry.getValue();
			if (t - st > 20000L) {
				timeouts.add(entry.getKey());
			}
		}
		for(String key : timeouts) {
			sendTimes.remove(key);
			BaseMsg msg = pendingMessages.get(key);
			if (msg != null) {
				pendingMessages.remove(key);
				if (msg instanceof ChatMessage) {
					// set message status
					MessageUtils.setStatus((ChatMessage) msg, ChatMessage.SendStatus.FAILED);
				}
				TransferNotifier.getInstance().notifyError(msg, 2002, "message send failed");
			}
		}
		// The listener is told even when nothing timed out, as long as the queue and the pending
		// map are both empty.
		if (isAllSendFinished()) {
			if (finishedListener != null) {
				finishedListener.onAllSendFinished();
			}
		}
	}

	public boolean isAllSendFinished() {
		boolean r = false;

		// The queue is checked first, so a non-empty queue returns false whatever is still
		// pending.
		if (queue.size() > 0) {
			LogUtils.debug("Cloud.MessageSender", "isAllSendFinished: message size=" + queue.size());
		} else if (pendingMessages.size() > 0) {
			LogUtils.debug("Cloud.MessageSender", "isAllSendFinished: needconfirm message size=" + pendingMessages.size());
		} else {
			r = true;
		}
		return r;
	}

	/**
	 * <p>purpose: send message
	 * <p>task: send message to webSocket(send to server)
	 * @param msg - Message
	 */
	public void send(BaseMsg msg, MessageAttachInfo info) {
		// A null message is ignored. Listeners hear notifyTaskCompleted before sendMessage routes
		// the message.
		if (msg != null) {
			LogUtils.error("Cloud.MessageSender", "send: msg= " + msg.toString());
			if (info != null) {
				callbacks.put(msg, info);
			}
			// notify message listeners
			TransferNotifier.getInstance().notifyTaskCompleted(msg);
			// send message
			sendMessage(msg);
		}
	}

	/**
	 * <p>purpose: queue message for the sender thread
	 * @param msg 待发送消息
	 */
	void enqueue(BaseMsg msg){
		queue.offer(msg);
	}

	/**
	 * <p>purpose: notify send successfully
	 * <p>task: 1.notify listeeners; 2.update message status
	 * @param uuid 消息uuid
	 */
	public synchronized void notifySendSucceeded(String uuid) {
		LogUtils.debug("Cloud.MessageSender", "notifySendSucc: uuid=" + uuid);
		// An empty uuid is ignored, and so is a uuid no longer pending, such as an ACK that
		// arrives after checkTimeouts or failAllPending has already failed the message.
		if (TextUtils.isEmpty(uuid)) {
			return;
		}
		BaseMsg msg = pendingMessages.get(uuid);
		if (msg != null) {
			// Status is updated before listeners hear notifyTaskWaiting, and the uuid leaves both
			// maps before isAllSendFinished is checked, so the last ACK can trigger
			// onAllSendFinished.
			updateStatus(uuid, msg, true);
			// notify corresponding listeners
			TransferNotifier.getInstance().notifyTaskWaiting(msg);
			pendingMessages.remove(uuid);
			sendTimes.remove(uuid);
			if (isAllSendFinished()){
				if (finishedListener != null) {
					finishedListener.onAllSendFinished();
				}
			}
		}
	}

	public synchronized void notifySendFailed(String uuid, int errCode, String errMsg) {
		// An unknown uuid is ignored; on a match the message is failed with the caller's code and
		// text rather than 2002.
		ArgChecker.checkFalse( TextUtils.isEmpty(uuid));
		LogUtils.debug("Cloud.MessageSender", "notifySendFailed: uuid="+uuid);
		BaseMsg msg = pendingMessages.get(uuid);
		if (msg != null) {
			updateStatus(uuid, msg, false);
			TransferNotifier.getInstance().notifyError(msg, errCode, errMsg);
			pendingMessages.remove(uuid);
			sendTimes.remove(uuid);
		}
	}

	/**
	 * Confirmed-pending messages are failed first and their maps cleared, then the queue is
	 * drained. Each message gets error 2002, but only chat messages get a FAILED status.
	 */
	public synchronized void failAllPending() {
		// fail all send
		sendTimes.clear();
		for (BaseMsg msg : pendingMessages.values()) {
			// update message send status to failed
			if (msg instanceof ChatMessage) {
				MessageUtils.setStatus((ChatMessage) msg, ChatMessage.SendStatus.FAILED);
			}
			TransferNotifier.getInstance().notifyError(msg, 2002, "message send failed");
		}
		pendingMessages.clear();

		// pollFirst returns null once the queue is empty, which ends the loop without blocking.
		while (true) {
			BaseMsg msg = queue.pollFirst();
			if (msg == null) {
				break;
			} else if(msg instanceof ChatMessage) {
				// update message send status to failed
				MessageUtils.setStatus((ChatMessage)msg, ChatMessage.SendStatus.FAILED);
			}
			TransferNotifier.getInstance().notifyError(msg, 2002, "message send failed");
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(-1);

		while(!stopped) {
			try {
				// get message from queue
				BaseMsg msg = queue.take();
				// Status becomes PROCESSING as soon as the thread takes the message, before the
				// send is attempted.
				if (msg instanceof ChatMessage) {
					MessageUtils.setStatus((ChatMessage) msg, ChatMessage.SendStatus.PROCESSING);
				}
				// process message; an ACK waits on this lock until the message is recorded as pending
				synchronized (this) {
				// A null uuid means sendToServer failed or had no listener. The message then fails
				// at once and is never tracked for an ACK or a timeout.
				String uuid = sendToServer(msg);
				if (uuid == null) {
					LogUtils.info("Cloud.MessageSender", "run: send message failed");
					// update message status
					updateStatus(null, msg, false);
					TransferNotifier.getInstance().notifyError(msg, 2002, "message send failed");
				} else {
					pendingMessages.put(uuid, msg);
					sendTimes.put(uuid, System.currentTimeMillis());
					LogUtils.info("Cloud.MessageSender", "run: msg send compete= " + uuid);
				}
				}
			} catch (Exception ex) {
				LogUtils.error("Cloud.MessageSender", "sender thread error : e=" + ex.getMessage());
			}
		}

	}
	private boolean isThreadAlive() {
		return senderThread != null && Thread.State.NEW != senderThread.getState() &&
								Thread.State.TERMINATED != senderThread.getState();
	}

	private void sendMessage(BaseMsg msg) {
		// Chat messages are not queued here; the handler's filter decides how they go on, and
		// enqueue is the package-level way to place a message on the queue.
		if (msg instanceof ChatMessage) {
			if (handler != null) {
				handler.filter(msg, callbacks.get(msg));
			}
			callbacks.remove(msg);
		} else {
			// Other messages skip the handler, are queued directly and are announced with
			// notifyTaskPrepared.
			queue.offer(msg);
			TransferNotifier.getInstance().notifyTaskPrepared(msg);
		}

	}

	/**
	 * <p>purpose: send message to server
	 * <p>task: send the message to websocket
	 * @param msg 要发送的消息
	 * @return 发送消息的uuid
	 */
	private String sendToServer(BaseMsg msg) {
		String uuid = null;
		try {
			// With no finished listener, uuid stays null, and run treats that as a failed send.
			if (finishedListener != null) {
				PipeWebSocketClient wsClient = finishedListener.getWsClient();
				if (wsClient == null) {
					// No valid WebSocket connection
					throw new PipeException(10001, "cannot obtain wsclient");
				}
				// The returned uuid becomes the key that notifySendSucceeded and notifySendFailed
				// look up in pendingMessages.
				uuid = wsClient.sendMessage(msg);
			}
		} catch(PipeException pe) {
			LogUtils.error("Cloud.MessageSender", "sendMsg *Failed* code=" + pe.getCode()+ "; msg=" + pe.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.error("Cloud.MessageSender", "sendMsg *Failed* error: " + ex.getMessage());
		}
		return uuid;
	}

	/**
	 * <p>purpose: update message status, such as send failed, sent successfully
	 */
	private void updateStatus(String uuid, BaseMsg msg, boolean b) {
		// Only chat messages carry a status. On success the uuid is marked acked in WSStatusInfo
		// and a toast shows the message type before the status becomes FINISHED. The failure call
		// from run passes a null uuid, which is read only on success.
		if (msg instanceof ChatMessage) {
			if (b) {
				WSStatusInfo.markMsgAcked(uuid);
				ToastUtils.show(((ChatMessage)msg).getType().toString());
				MessageUtils.setStatus((ChatMessage)msg, ChatMessage.SendStatus.FINISHED);
			} else {
				MessageUtils.setStatus((ChatMessage)msg, ChatMessage.SendStatus.FAILED);
			}
		}
	}

	/**
	 * stop clears the stored implementation, so it must be set again after stopping.
	 */
	public interface SendFinishedListener {
		public PipeWebSocketClient getWsClient();
		public void onAllSendFinished();
	}

}
