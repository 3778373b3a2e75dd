// Stand-in for aws-android-sdk-cognito (Amazon Cognito Sync), whose service can't be had: datasets
// are kept on the device and merged with the stand-in server's (standin.SignInState).
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInCall;

/**
 * Opens the datasets of the identity the credentials provider holds. Their records are kept on the
 * device per identity (SharedPreferences "CognitoSyncLocalStorage"), as the SDK keeps them in its
 * local database; before any identity is known they belong to "unknown".
 */
public class CognitoSyncManager {
    private static final String STORAGE = "CognitoSyncLocalStorage";

    final Context context;
    private final CognitoCachingCredentialsProvider provider;
    private final Map<String, Local> loaded = new HashMap<String, Local>();

    /** The records of one dataset of one identity on the device. */
    static final class Local {
        final String identityId;
        final String name;
        long lastSyncCount;
        final Map<String, Record> records = new LinkedHashMap<String, Record>();

        Local(String identityId, String name) {
            this.identityId = identityId;
            this.name = name;
        }
    }

    /**
     * The region argument is ignored in this stub; the SDK sends its sync calls to that region.
     */
    public CognitoSyncManager(Context context, Regions region, CognitoCachingCredentialsProvider provider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.provider = provider;
    }

    /**
     * The name is not checked in this stub, unlike the SDK, which throws IllegalArgumentException
     * for an invalid dataset name.
     */
    public Dataset openOrCreateDataset(String datasetName) {
        return new Dataset(this, datasetName);
    }

    /** The identity the device knows, without asking the service. */
    String cachedIdentityId() {
        String identityId = provider.getCachedIdentityId();
        return identityId == null ? "unknown" : identityId;
    }

    /** The identity, got from the identity service when none is known yet. */
    String identityId() {
        return provider.getIdentityId();
    }

    /** Posts a sync operation; a refusal comes back as an answer with "__type". */
    JSONObject call(String operation, JSONObject body) {
        try {
            return SignInCall.post(operation, body);
        } catch (IOException e) {
            throw new DataStorageException("Network error while synchronizing: " + e.getMessage(), e);
        }
    }

    synchronized Local local(String identityId, String name) {
        String key = identityId + "/" + name;
        Local local = loaded.get(key);
        if (local == null) {
            local = new Local(identityId, name);
            try {
                JSONObject stored = new JSONObject(storage().getString(key, "{}"));
                local.lastSyncCount = stored.optLong("lastSyncCount");
                JSONObject records = stored.optJSONObject("records");
                if (records != null) {
                    for (Iterator<String> keys = records.keys(); keys.hasNext(); ) {
                        String recordKey = keys.next();
                        JSONObject record = records.getJSONObject(recordKey);
                        local.records.put(recordKey, new Record(recordKey,
                                record.isNull("value") ? null : record.getString("value"),
                                record.optLong("syncCount"), record.optBoolean("modified"), record.optLong("lastModified")));
                    }
                }
            } catch (JSONException e) {
                throw new DataStorageException("Dataset " + name + " is unreadable", e);
            }
            loaded.put(key, local);
        }
        return local;
    }

    synchronized void save(Local local) {
        try {
            JSONObject records = new JSONObject();
            for (Record record : local.records.values()) {
                records.put(record.key, new JSONObject()
                        .put("value", record.value == null ? JSONObject.NULL : record.value)
                        .put("syncCount", record.syncCount).put("modified", record.modified)
                        .put("lastModified", record.lastModified));
            }
            JSONObject stored = new JSONObject().put("lastSyncCount", local.lastSyncCount).put("records", records);
            storage().edit().putString(local.identityId + "/" + local.name, stored.toString()).apply();
        } catch (JSONException e) {
            throw new DataStorageException("Dataset " + local.name + " could not be stored", e);
        }
    }

    synchronized void delete(Local local) {
        loaded.remove(local.identityId + "/" + local.name);
        storage().edit().remove(local.identityId + "/" + local.name).apply();
    }

    private SharedPreferences storage() {
        return context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }
}
