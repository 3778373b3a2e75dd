/*
 * Runs one background thread that drains a queue of incoming messages and hands each one, with any
 * attach info given at enqueue time, to the AttachMessageFilter set through setHandler. enqueue
 * announces the message with an onStart event at once. The thread later sends onFinish only when
 * the filter returns true, so messages whose work goes on elsewhere, such as media downloads,
 * finish themselves. getInstance creates the singleton and starts the thread whenever it is not
 * running, and stop clears the queue and interrupts the thread.
 */
package com.nordafen.im;

import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

public class MessageReceiver implements Runnable {
    private static MessageReceiver instance;
    private BlockingDeque<BaseMsg> queue = new LinkedBlockingDeque<>();
    private Thread receiverThread;
    private boolean stopped = true;
    private AttachMessageFilter handler;
    /**
     * Attach info waits here, keyed by the message object, until the receiver thread passes it to
     * the filter; a message enqueued without info has no entry, so the filter receives null.
     */
    private Map<BaseMsg, MessageAttachInfo> pendingCallbacks = new ConcurrentHashMap<>();

    private MessageReceiver() {
    }

    public static void addListener(MessageListener2 listener) {
        ListenerDispatcher.getInstance().register(listener);
    }

    public static void removeListener(MessageListener2 listener) {
        ListenerDispatcher.getInstance().unregister(listener);
    }

    public static synchronized MessageReceiver getInstance() {
        if (instance == null) {
            instance = new MessageReceiver();
            LogUtils.debug("Cloud.MessageReceiver", "getInstance: create instance");
        }
        if (!instance.isRunning()) {
            instance.startThread();
            LogUtils.debug("Cloud.MessageReceiver", "getInstance: start receiver thread");
        }
        return instance;
    }

    public void setHandler(AttachMessageFilter handler) {
        this.handler = handler;
    }
    private void startThread() {
        stopped = false;
        receiverThread = new Thread(this);
        receiverThread.setName("msgReceiverThread");
        receiverThread.start();
        LogUtils.debug("Cloud.MessageReceiver", "start receiver thread=" + receiverThread.getName());
    }

    public static void stop() {
        if (instance != null) {
            instance.queue.clear();
            instance.stopped = true;
            if (instance.isRunning()) {
                instance.receiverThread.interrupt();
            }
        }
    }

    public void enqueue(BaseMsg msg, MessageAttachInfo info) {
        ArgChecker.checkNotNull(msg);
        if (info != null) {
            pendingCallbacks.put(msg, info);
        }
        // The message is queued before onStart is dispatched, so the thread may already be
        // processing it while listeners run.
        queue.offer(msg);
        ListenerDispatcher.getInstance().dispatchCompleted(msg);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(-1);
        while(!stopped){
            try {
                // take blocks until a message arrives. The interrupt from stop breaks the wait
                // with an InterruptedException, which the catch logs before the loop checks
                // stopped again.
                BaseMsg msg = queue.take();
                boolean r = true;
                // process message and notify result
                if (handler != null) {
                    r = handler.filter(msg, pendingCallbacks.get(msg));
                }
                // The entry is removed once the filter returns, whatever its result, so only
                // queued or in-progress messages keep attach info here.
                pendingCallbacks.remove(msg);
                completeMessage(msg, r);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("Cloud.MessageReceiver", "run: error=" + e.getLocalizedMessage());
            }
        }
    }
    private boolean isRunning() {
        boolean isRun = false;
        LogUtils.debug("Cloud.MessageReceiver", "isRunning: mReceiverThread= " + receiverThread);
        if (receiverThread != null) {
            LogUtils.debug("Cloud.MessageReceiver", "isRunning: mReceiverThread.state= " + receiverThread.getState());
            // A thread that is NEW or TERMINATED counts as stopped, so getInstance starts a fresh
            // thread after a run loop has ended.
            if (Thread.State.NEW != receiverThread.getState() &&
                    Thread.State.TERMINATED != receiverThread.getState()) {
                isRun = true;
            }
        }
        return isRun;
    }

    /**
     * Process collected message and notify listeners
     */
    private void completeMessage(BaseMsg msg, boolean r) {
        ArgChecker.checkNotNull(msg);
        if (r) {
            ListenerDispatcher.getInstance().dispatchSent(msg);
        }
    }

}
