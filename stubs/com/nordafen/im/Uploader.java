// Stand-in for the client of the Beyla upload server (its endpoint is not in the repo): it builds
// the body an upload sends (the report header and the events waiting) and keeps it in a list a
// test can read instead of posting it; the events it took are then dropped from the record.
package com.nordafen.im;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Uploader {
    private static final List<JSONObject> uploads = new ArrayList<>();

    private final EventRecord record;
    private Exception error;

    public Uploader(EventRecord record) {
        this.record = record;
    }

    public boolean upload(int sdkVer, String uploadKey, String session) {
        List<Event> events = record.getEvents();
        try {
            HeaderEntity header = new HeaderEntity(null, null, Locale.getDefault().getLanguage(),
                    Locale.getDefault().getCountry(), BeylaSdk.getUserId());
            header.fillDynamicFields(AppContext.getContext());
            JSONArray list = new JSONArray();
            for (Event event : events) {
                list.put(event.toJson());
            }
            JSONObject body = new JSONObject();
            body.put("sdk_ver", sdkVer);
            body.put("upload_key", uploadKey);
            body.putOpt("session", session);
            body.put("header", header.toJson());
            body.put("events", list);
            synchronized (uploads) {
                uploads.add(body);
            }
        } catch (Exception e) {
            error = e;
            return false;
        }
        record.remove(events);
        return true;
    }

    /**
     * Only an upload that failed on the way may be tried again.
     */
    public boolean needRetry() {
        return error != null;
    }

    public Exception getError() {
        return error;
    }

    /**
     * The bodies uploaded so far, oldest first.
     */
    public static List<JSONObject> getUploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }
}
