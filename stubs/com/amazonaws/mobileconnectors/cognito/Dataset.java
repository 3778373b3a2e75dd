// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dataset of the current identity: reads and writes go to the device copy at once;
 * {@link #synchronize} merges it with the server on a background thread and reports there. A
 * synchronize pulls the records changed since the last one, hands keys changed on both sides to
 * {@link SyncCallback#onConflict}, then pushes the device changes; when another device pushed in
 * between, it pulls again (three rounds at most).
 */
public class Dataset {
    private static final int MAX_ROUNDS = 3;

    private final CognitoSyncManager manager;
    private final String name;

    /** What a synchronize reports, on its background thread. */
    public interface SyncCallback {
        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        /** Resolve the conflicts with {@link Dataset#resolve} and return true to go on. */
        boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

        /**
         * This stub's synchronize never calls it, unlike the SDK, which calls it when the server
         * reports the dataset deleted.
         */
        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        /**
         * Never called by this stub's synchronize, unlike the SDK, which calls it when the server
         * reports datasets merged into this identity.
         */
        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

        void onFailure(DataStorageException dse);
    }

    Dataset(CognitoSyncManager manager, String name) {
        this.manager = manager;
        this.name = name;
    }

    public String get(String key) {
        synchronized (manager) {
            Record record = local().records.get(key);
            return record == null ? null : record.value;
        }
    }

    public Map<String, String> getAll() {
        Map<String, String> values = new HashMap<String, String>();
        synchronized (manager) {
            for (Record record : local().records.values()) {
                if (record.value != null) {
                    values.put(record.key, record.value);
                }
            }
        }
        return values;
    }

    public void put(String key, String value) {
        synchronized (manager) {
            CognitoSyncManager.Local local = local();
            // No check is made on the key here, unlike the SDK, which validates the record key and
            // throws IllegalArgumentException for an invalid one.
            write(local, key, value);
            manager.save(local);
        }
    }

    public void putAll(Map<String, String> values) {
        synchronized (manager) {
            CognitoSyncManager.Local local = local();
            for (Map.Entry<String, String> value : values.entrySet()) {
                write(local, value.getKey(), value.getValue());
            }
            manager.save(local);
        }
    }

    public void remove(String key) {
        put(key, null);
    }

    /** Drops the device copy of this dataset. */
    public void delete() {
        synchronized (manager) {
            // Only the device copy is dropped and nothing records the deletion, so a later
            // synchronize pulls the server records back. The SDK instead deletes the dataset on
            // the server at the next synchronize.
            manager.delete(local());
        }
    }

    /** Keeps the records a conflict was resolved with. */
    public void resolve(List<Record> remoteRecords) {
        synchronized (manager) {
            CognitoSyncManager.Local local = local();
            for (Record record : remoteRecords) {
                local.records.put(record.key, record);
            }
            manager.save(local);
        }
    }

    public void synchronize(final SyncCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronizeNow(callback);
                } catch (DataStorageException e) {
                    callback.onFailure(e);
                } catch (Exception e) {
                    callback.onFailure(new DataStorageException("Failed to synchronize " + name + ": " + e.getMessage(), e));
                }
            }
        }, "CognitoSync").start();
    }

    /** Synchronizes now when a network is up, otherwise as soon as one comes up. */
    public void synchronizeOnConnectivity(final SyncCallback callback) {
        final Context context = manager.context;
        if (isConnected(context)) {
            synchronize(callback);
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (isConnected(context)) {
                    context.unregisterReceiver(this);
                    synchronize(callback);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private CognitoSyncManager.Local local() {
        return manager.local(manager.cachedIdentityId(), name);
    }

    private static void write(CognitoSyncManager.Local local, String key, String value) {
        Record old = local.records.get(key);
        local.records.put(key, new Record(key, value, old == null ? 0 : old.syncCount, true, System.currentTimeMillis()));
    }

    private void synchronizeNow(SyncCallback callback) throws JSONException {
        String identityId = manager.identityId();
        CognitoSyncManager.Local local = manager.local(identityId, name);
        for (int round = 0; round < MAX_ROUNDS; round++) {
            JSONObject remote = answer(manager.call("listRecords", new JSONObject().put("identityId", identityId)
                    .put("datasetName", name).put("lastSyncCount", local.lastSyncCount)));
            List<Record> updated = new ArrayList<Record>();
            List<SyncConflict> conflicts = new ArrayList<SyncConflict>();
            synchronized (manager) {
                JSONArray records = remote.getJSONArray("records");
                for (int i = 0; i < records.length(); i++) {
                    Record record = remoteRecord(records.getJSONObject(i));
                    Record mine = local.records.get(record.key);
                    if (mine != null && mine.modified && !same(mine.value, record.value)) {
                        conflicts.add(new SyncConflict(record, mine));
                    } else {
                        local.records.put(record.key, record);
                        updated.add(record);
                    }
                }
                manager.save(local);
            }
            if (!conflicts.isEmpty() && !callback.onConflict(this, conflicts)) {
                callback.onFailure(new DataStorageException("Conflicts of " + name + " were not resolved"));
                return;
            }
            JSONArray changes = new JSONArray();
            synchronized (manager) {
                local.lastSyncCount = remote.getLong("syncCount");
                for (Record record : local.records.values()) {
                    if (record.modified) {
                        changes.put(new JSONObject().put("key", record.key)
                                .put("value", record.value == null ? JSONObject.NULL : record.value)
                                .put("syncCount", record.syncCount));
                    }
                }
                manager.save(local);
            }
            if (changes.length() == 0) {
                callback.onSuccess(this, updated);
                return;
            }
            JSONObject pushed = manager.call("updateRecords", new JSONObject().put("identityId", identityId)
                    .put("datasetName", name).put("syncCount", local.lastSyncCount).put("records", changes));
            if ("ResourceConflictException".equals(pushed.optString("__type"))) {
                // Another device pushed since the pull: pull again.
                continue;
            }
            answer(pushed);
            synchronized (manager) {
                JSONArray written = pushed.getJSONArray("records");
                for (int i = 0; i < written.length(); i++) {
                    Record record = remoteRecord(written.getJSONObject(i));
                    Record mine = local.records.get(record.key);
                    // A key written again while the push was on its way stays modified.
                    if (mine == null || same(mine.value, record.value)) {
                        local.records.put(record.key, record);
                    }
                }
                // Only when nobody else wrote in between, or their records would be skipped.
                if (pushed.getLong("syncCount") == local.lastSyncCount + 1) {
                    local.lastSyncCount = pushed.getLong("syncCount");
                }
                manager.save(local);
            }
            callback.onSuccess(this, updated);
            return;
        }
        callback.onFailure(new DataStorageException("Dataset " + name + " kept changing on the server; not synchronized"));
    }

    private static JSONObject answer(JSONObject answer) {
        if (answer.has("__type")) {
            throw new DataStorageException(answer.optString("__type") + ": " + answer.optString("message"));
        }
        return answer;
    }

    private static Record remoteRecord(JSONObject record) throws JSONException {
        return new Record(record.getString("key"), record.isNull("value") ? null : record.getString("value"),
                record.getLong("syncCount"), false, record.optLong("lastModified"));
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
