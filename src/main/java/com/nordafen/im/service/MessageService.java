/*
 * Keeps the signed-in user's messaging connection alive as an Android service. On creation it
 * resets the pipe status and registers its receiver, foreground and network listeners, and
 * onDestroy removes them again. A start with credentials runs start(), which fits handlers to the
 * shared MessageSender and MessageReceiver, opens push and opens the websocket pipe. Bound clients
 * reach this instance through LocalBinder to send messages and requests, while the static methods
 * register callbacks on the shared sender, receiver and status monitor without binding. The pipe
 * client and the auto-close deadline live in fields that helper objects built with this service
 * can read and replace through the getters and setters.
 */
package com.nordafen.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.nordafen.im.AppLog;
import com.nordafen.im.AppRunningMode;
import com.nordafen.im.BaseMsg;
import com.nordafen.im.AbstractVoiceMessageListener;
import com.nordafen.im.MessageCache;
import com.nordafen.im.MessageListener2;
import com.nordafen.im.MessageReceiver;
import com.nordafen.im.MessageSender;
import com.nordafen.im.MessageAttachInfo;
import com.nordafen.im.MessageServiceCloudListener;
import com.nordafen.im.MessageServiceFactory;
import com.nordafen.im.MessageServiceHandler;
import com.nordafen.im.MessageServiceConnectivityListener;
import com.nordafen.im.MessageServiceReconnectTask;
import com.nordafen.im.MessageSendListener2;
import com.nordafen.im.ForegroundSwitchListener;
import com.nordafen.im.GroupManager;
import com.nordafen.im.NetworkMonitor;
import com.nordafen.im.NetworkUtils;
import com.nordafen.im.PipeCallback;
import com.nordafen.im.PipeStatus;
import com.nordafen.im.PipeStatusMonitor;
import com.nordafen.im.PipeWebSocketClient;
import com.nordafen.im.PushHelper;
import com.nordafen.im.ReceiveMessageHandler;
import com.nordafen.im.SessionCache;
import com.nordafen.im.TransferListener2;
import com.nordafen.im.UserCenter;
import com.nordafen.im.UserManager;
import com.nordafen.im.VideoUploadHandler;
import com.nordafen.im.WSStatusInfo;

public class MessageService extends Service {

    /**
     * onBind returns this binder, so bound clients get this same service instance and call its
     * public methods directly.
     */
    public class LocalBinder extends Binder {
        public MessageService getService() {
            return MessageService.this;
        }
    }

    /**
     * Uptime deadline in milliseconds before which autoCloseWs refuses to close the pipe, with -1
     * meaning no deadline is set; volatile, so a write on one thread is seen by reads on another.
     */
    private volatile long autoCloseTime = -1;

    private LocalBinder binder = new LocalBinder();

    /**
     * Null until openPipe first runs, then reused for as long as isAvailable reports true.
     */
    private PipeWebSocketClient pipeClient;

    /**
     * Each listener below is built with this service and kept in a field, so the very same
     * instance that was added can be removed later.
     */
    private PipeCallback pipeListener = new MessageServiceCloudListener(this);

    private Handler handler = new MessageServiceHandler(this);

    private NetworkMonitor.NetworkListener networkListener = new MessageServiceConnectivityListener(this);

    private AppRunningMode.ForegroundListener foregroundListener = new ForegroundSwitchListener(this);

    private MessageSender.SendFinishedListener sendListener = new MessageSendListener2(this);

    private AbstractVoiceMessageListener messageListener = new MessageServiceReconnectTask(this);

    @Override
    public void onCreate() {
        AppLog.info("Cloud.MessageService", "onCreate()");
        super.onCreate();
        // The pipe starts as unsigned and CLOSED, and only openPipe sets the signed state and
        // identity again.
        WSStatusInfo.setUserSigned(false);
        PipeStatusMonitor.setStatus(PipeStatus.CLOSED);
        MessageCache.getInstance().resetFailed();
        MessageReceiver.addListener(messageListener);
        AppRunningMode.addListener(foregroundListener);
        registerNetworkListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the intent is null, for example when the system restarts the service, there is no
        // auto close.
        boolean autoClose = intent != null && intent.getBooleanExtra("key_auto_close", false);
        if (autoClose && !AppRunningMode.isForeground()) {
            AppLog.warn("Cloud.MessageService", "onStartCommand: auto close");
            // close the pipe two minutes from now unless the app comes to the foreground
            autoCloseTime = SystemClock.uptimeMillis() + 120000L;
            // Any earlier pending 1004 message is dropped, so only one check stays queued and a
            // repeated start moves the deadline out; for example, at uptime 50,000 the deadline
            // becomes 170,000.
            handler.removeMessages(1004);
            handler.sendEmptyMessageAtTime(1004, autoCloseTime);
        }
        // The pipe opens now, on every start of a signed-in user; the scheduled message only
        // decides later whether to close it.
        if (UserCenter.getInstance().hasCredentials()) {
            start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The service stops only when MessageServiceFactory counts no references and the pipe is
        // closed; otherwise it keeps running to hold the connection.
        if (MessageServiceFactory.getRefCount() < 1 && PipeStatusMonitor.isClosed()) {
            stopSelf();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Network listening ends first, then the pipe, sender and receiver stop, and only after
        // that are the caches released.
        unregisterNetworkListener();

        stop();

        closeDatabase();

        MessageReceiver.removeListener(messageListener);
        AppRunningMode.removeListener(foregroundListener);

        super.onDestroy();
    }

    /**
     * These static helpers go straight to the shared sender, receiver and status monitor, so they
     * work without a bound service.
     */
    public static void addSendCallback(TransferListener2 listener) {
        MessageSender.addListener(listener);
    }

    public static void removeSendCallback(TransferListener2 listener) {
        MessageSender.removeListener(listener);
    }

    public static void addReceiveCallback(MessageListener2 listener) {
        MessageReceiver.addListener(listener);
    }

    public static void removeReceiveCallback(MessageListener2 listener) {
        MessageReceiver.removeListener(listener);
    }

    public static void addStatusListener(PipeStatusMonitor.PipeStatusListener listener) {
        PipeStatusMonitor.registerListener(listener);
    }

    public static void removeStatusListener(PipeStatusMonitor.PipeStatusListener listener) {
        PipeStatusMonitor.unregisterListener(listener);
    }

    public void sendMessage(BaseMsg message) {
        sendMessage(message, null);
    }

    /**
     * Messages go out through MessageSender, whereas sendRequest puts a request on
     * MessageReceiver's queue; the one-argument forms pass a null attach info.
     */
    public void sendMessage(BaseMsg message, MessageAttachInfo attachInfo) {
        MessageSender.getInstance().send(message, attachInfo);
    }

    public void sendRequest(BaseMsg request) {
        sendRequest(request, null);
    }

    public void sendRequest(BaseMsg request, MessageAttachInfo attachInfo) {
        MessageReceiver.getInstance().enqueue(request, attachInfo);
    }

    /**
     * Each call installs new handler objects on the singletons, replacing the earlier ones, and
     * then opens the pipe, which checks network and credentials again on its own.
     */
    public void start() {
        AppLog.info("Cloud.MessageService", "start()");
        MessageSender sender = MessageSender.getInstance();
        sender.setHandler(new VideoUploadHandler(sender));
        sender.setFinishedListener(sendListener);
        MessageReceiver.getInstance().setHandler(new ReceiveMessageHandler());
        PushHelper.openPushAsync(UserCenter.getInstance().getUserId());
        openPipe();
    }

    public void stop() {
        AppLog.info("Cloud.MessageService", "stop()");
        // The socket is closed before the sender and receiver are stopped.
        closeWebSocket();
        MessageSender.stop();
        MessageReceiver.stop();
    }

    /**
     * Stop on a logout (LogoutCallback, MessageServiceReconnectTask).
     */
    public void stop3() {
        stop();
    }

    /**
     * The open and close buttons of the websocket debug screen.
     */
    public void openConnection() {
        openPipe();
    }

    public void closeConnection() {
        closeWebSocket();
    }

    public PipeWebSocketClient getPipeClient() {
        return pipeClient;
    }

    /**
     * Set when the pipe comes online, cleared when the client is released.
     */
    public void setPipeClient(PipeWebSocketClient client) {
        // No check is made here, and openPipe reuses whatever client is stored for as long as it
        // reports available.
        pipeClient = client;
    }

    public long getAutoCloseTime() {
        return autoCloseTime;
    }

    public void setAutoCloseTime(long time) {
        autoCloseTime = time;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Releases the cache and manager singletons, and is called only from onDestroy, after stop.
     */
    private void closeDatabase() {
        AppLog.info("Cloud.MessageService", "closeDatabase()");
        SessionCache.release();
        MessageCache.release();
        GroupManager.releaseInstance();
        UserManager.release();
    }

    /**
     * synchronized so that two callers cannot build or connect separate clients at the same time.
     */
    public synchronized void openPipe() {
        // The current user's state is recorded before the checks, so WSStatusInfo reflects this
        // user even when opening is cancelled.
        WSStatusInfo.setUserSigned(UserCenter.getInstance().hasCredentials());
        WSStatusInfo.setIdentityId(UserCenter.getInstance().getUserKey());
        WSStatusInfo.setUserId(UserCenter.getInstance().getUserId());
        AppLog.info("Cloud.MessageService", "openPipe: mIsNetworkConnected: " + NetworkMonitor.isNetworkConnected());
        WSStatusInfo.setUserSigned(UserCenter.getInstance().hasCredentials());
        // Network is checked before sign-in, so with no network the logged reason is always the
        // network, whatever the credentials.
        if (!NetworkUtils.isNetworkAvailable()) {
            PipeStatusMonitor.setStatus(PipeStatus.CLOSED);
            WSStatusInfo.addConnectLog("try connect ws *Failed* at : " + System.currentTimeMillis() + "; reason=network DisConnected");
            AppLog.info("Cloud.MessageService", "openPipe *Cancel* reason = network unUsed");
        } else if (!UserCenter.getInstance().hasCredentials()) {
            PipeStatusMonitor.setStatus(PipeStatus.CLOSED);
            WSStatusInfo.addConnectLog("try connect ws *Failed* at : " + System.currentTimeMillis() + "; reason=User UnSigned");
            AppLog.info("Cloud.MessageService", "openPipe *Cancel* reason = user unSignIn");
        } else {
            // connect is called on the returned client whether it was reused or newly built.
            pipeClient = obtainPipeClient();
            AppLog.info("Cloud.MessageService", "openPipe: status==>" + PipeStatusMonitor.getStatus().toString());
            pipeClient.connect();
            AppLog.info("Cloud.MessageService", "openPipe: try to open pipe");
        }
    }

    private PipeWebSocketClient obtainPipeClient() {
        // A new client is built with the current user key only when none exists or the stored one
        // reports it is unavailable.
        if (pipeClient == null || !pipeClient.isAvailable()) {
            PipeWebSocketClient.Builder builder = new PipeWebSocketClient.Builder();
            builder.setIdentity(UserCenter.getInstance().getUserKey()).setPipeListener(pipeListener);
            pipeClient = builder.build();
        }
        return pipeClient;
    }

    private void closeWebSocket() {
        AppLog.info("Cloud.MessageService", "closeWebSocket: enter");
        // The status becomes CLOSED even when there is no available client to close.
        PipeStatusMonitor.setStatus(PipeStatus.CLOSED);
        if (pipeClient != null && pipeClient.isAvailable()) {
            pipeClient.close();
        }
    }

    //*********************** NetworkListener start **********************

    private void registerNetworkListener() {
        // The monitor is set up with this service before the listener is added, and onDestroy
        // undoes this in reverse order.
        NetworkMonitor.init(this);
        NetworkMonitor.addListener(networkListener);
    }

    private void unregisterNetworkListener() {
        NetworkMonitor.removeListener(networkListener);
        NetworkMonitor.release();
    }

    //********************** NetworkListener end ***********************

    public void autoCloseWs() {
        // The checks run in order and the first one that fails cancels the close; only the
        // foreground case clears the deadline to -1, so in the other cases it stays set. With a
        // deadline of 170,000, a background check at 169,000 cancels, while at 170,000 with every
        // send finished it closes the socket.
        if (pipeClient == null || !pipeClient.isAvailable()) {
            AppLog.info("Cloud.MessageService", "Auto Close WS : *Cancel* reason=pipeClient is null or unAvailable");
        } else if (AppRunningMode.isForeground()) {
            autoCloseTime = -1;
            AppLog.info("Cloud.MessageService", "Auto Close WS : *Cancel* reason=app is running foregroud");
        } else if (!MessageSender.getInstance().isAllSendFinished()) {
            AppLog.info("Cloud.MessageService", "Auto Close WS : *Cancel* reason=message sender is not finished");
        } else if (SystemClock.uptimeMillis() < autoCloseTime) {
            AppLog.info("Cloud.MessageService", "Auto Close WS : *Cancel* reason=currentTime < subscribeTime");
        } else {
            AppLog.info("Cloud.MessageService", "Auto Close WS : *Begin close ws*");
            closeWebSocket();
        }
    }
}
