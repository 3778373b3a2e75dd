/*
 * Process-wide record of the websocket link's debug state: identity, user and network fields, the
 * pipe status and when it last came online, connect and ping logs, and per-message acknowledgement
 * delays. createInstance must run first; until then every static setter does nothing and
 * getInstance returns null. Each setter logs the change, stores it, then queues one of four
 * notifier tasks through TaskRunner that calls the matching method on every registered listener.
 * Listeners are held in a weak-keyed set, so a listener that is no longer referenced elsewhere can
 * be collected without being removed.
 */
package com.nordafen.im;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class WSStatusInfo {

    /**
     * Starts CLOSED with empty logs and maps; connectTime stays 0 until the first change to
     * ONLINE.
     */
    private WSStatusInfo() {
        wsStatus = PipeStatus.CLOSED;
        connectLogs = new ArrayList<String>();
        pingLogs = new ArrayList<String>();
        connections = new ArrayList<BaseMsg>();
        ackDelays = new ArrayList<Integer>();
        sentTimes = new HashMap<String, Long>();
        totalDelay = 0L;
        delays = new ArrayList<Long>();
        ackTimes = new HashMap<String, Long>();
        lastPingTime = 0L;
        listeners = Collections.newSetFromMap(new WeakHashMap<WSStatusListener, Boolean>());
    }

    public static WSStatusInfo getInstance() {
        return instance;
    }

    /**
     * Repeated calls keep the first instance and its listeners.
     */
    public static void createInstance() {
        if (instance == null)
            instance = new WSStatusInfo();
    }

    /**
     * Adding the same listener twice registers it once, and calls made before createInstance are
     * dropped.
     */
    public static void addListener(WSStatusListener wsstatuslistener) {
        if (instance != null)
            instance.listeners.add(wsstatuslistener);
    }

    public static void addConnectLog(String log) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("addWSConnectLog: ").append(log).toString());
            instance.connectLogs.add(log);
            instance.notifyConnectLog();
        }
    }

    public static void addPingLog(String log) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("addWSPingLog: ").append(log).toString());
            instance.pingLogs.add(log);
            instance.notifyPingLog();
        }
    }

    public static void setIdentityId(String identityId) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setIdentityId: ").append(identityId).toString());
            instance.identityId = identityId;
            instance.notifyStatus();
        }
    }

    public static void setUserSigned(boolean flag) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setUserSigned: ").append(flag).toString());
            instance.userSigned = flag;
            instance.notifyStatus();
        }
    }

    public static void setNetworkStatus(String networkStatus) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setNetworkStatus: ").append(networkStatus).toString());
            instance.networkStatus = networkStatus;
            instance.notifyStatus();
        }
    }

    public static void setNetworkType(String networkType) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setNetworkType: ").append(networkType).toString());
            instance.networkType = networkType;
            instance.notifyStatus();
        }
    }


    public static void setWsStatus(PipeStatus ws) {
        if (instance != null) {
            // ws must not be null, since its toString is logged before anything is stored.
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setWSStatus: ").append(ws.toString()).toString());
            // The connect time the debug screen counts from: when the pipe last came online.
            if (ws == PipeStatus.ONLINE && instance.wsStatus != PipeStatus.ONLINE) {
                // connectTime resets only on a change into ONLINE: going from CLOSED to ONLINE at
                // t=5000 stores 5000, and a later ONLINE at 9000 keeps 5000.
                instance.connectTime = System.currentTimeMillis();
            }
            instance.wsStatus = ws;
            instance.notifyStatus();
        }
    }

    public static void setUserId(String userId) {
        if (instance != null) {
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setUserId: ").append(userId).toString());
            instance.userId = userId;
            instance.notifyStatus();
        }
    }

    /**
     * A repeated uuid overwrites the earlier send time, so its delay counts from the latest send.
     */
    public static void markMsgSent(String uuid) {
        if (instance != null) {
            long now = System.currentTimeMillis();
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setMsg: uuid=").append(uuid).append("; time=").append(now).toString());
            instance.sentTimes.put(uuid, now);
        }
    }

    public static void markMsgAcked(String uuid) {
        if (instance != null) {
            long now = System.currentTimeMillis();
            AppLog.i("Cloud.WSStatusInfo", (new StringBuilder()).append("setMsg *Succ*: uuid=").append(uuid).append("; time=").append(now).toString());
            // An ack with no recorded send, including a second ack for the same uuid, changes
            // nothing and notifies no one.
            if (instance.sentTimes.containsKey(uuid)) {
                // For example, a message sent at 1000 and acked at 1250 gives 250, which is added
                // to totalDelay and appended to ackDelays before the entry is removed.
                long delay = now - instance.sentTimes.get(uuid);
                instance.totalDelay = instance.totalDelay + delay;
                instance.ackDelays.add((int) delay);
                instance.sentTimes.remove(uuid);
                instance.notifyMsgAcked();
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getNetworkType() {
        return networkType;
    }

    public PipeStatus getWsStatus() {
        return wsStatus;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Returns the live list rather than a copy, and it grows as acks arrive.
     */
    public List<Integer> getAckDelays() {
        return ackDelays;
    }

    /**
     * Each change creates a fresh task, so every change triggers its own pass over the listeners.
     */
    private void notifyStatus() {
        TaskRunner.execute(new StatusNotifier(this));
    }

    private void notifyConnectLog() {
        TaskRunner.execute(new ConnectLogNotifier(this));
    }

    private void notifyPingLog() {
        TaskRunner.execute(new PingLogNotifier(this));
    }

    private void notifyMsgAcked() {
        TaskRunner.execute(new MsgAckNotifier(this));
    }

    private static WSStatusInfo instance;
    private String identityId;
    private String userId;
    private String networkStatus;
    private String networkType;
    private PipeStatus wsStatus;
    private long connectTime;
    private List<String> connectLogs;
    private List<String> pingLogs;
    private List<BaseMsg> connections;
    private List<Integer> ackDelays;
    private Map<String, Long> sentTimes;
    private long totalDelay;
    private List<Long> delays;
    private Map<String, Long> ackTimes;
    private long lastPingTime;
    /**
     * Package-private so that the notifier tasks can iterate it.
     */
    Set<WSStatusListener> listeners;
    private boolean userSigned;

    public interface WSStatusListener {
        void onStatusChanged(WSStatusInfo wsstatusinfo);


        void onConnectLog(WSStatusInfo wsstatusinfo);


        void onPingLog(WSStatusInfo wsstatusinfo);


        void onMsgAcked(WSStatusInfo wsstatusinfo);

    }

}
