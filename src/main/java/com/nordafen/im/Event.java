package com.nordafen.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One event of the Beyla stats: a page entered or left (with the activity's class name) or a
 * custom event with its label, value and attributes; the sender numbers it (sn) when it is
 * recorded.
 */
public class Event {

    public enum Type {
        PageIn, PageOut, Custom
    }

    private final Type type;
    private final String activity;
    private final String id;
    private final String label;
    private final long value;
    private final Map<String, String> attributes;
    /**
     * The time is taken when the event is created, not when it is numbered or uploaded.
     */
    private final long time = System.currentTimeMillis();
    /**
     * sn is 0 until EventSender.recordEvent numbers the event; toJson writes whatever value is
     * set.
     */
    private long sn;

    public Event(Type type, String activity, String id, String label, long value, Map<String, String> attributes) {
        this.type = type;
        this.activity = activity;
        this.id = id;
        this.label = label;
        this.value = value;
        this.attributes = attributes;
    }

    public Type getType() {
        return type;
    }

    public String getActivity() {
        return activity;
    }

    public String getId() {
        return id;
    }

    void setSn(long sn) {
        this.sn = sn;
    }

    long getSn() {
        return sn;
    }

    /**
     * The event as it is uploaded; empty parts are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sn", sn);
            json.put("type", type.name());
            json.put("time", time);
            // putOpt leaves out a null activity, id or label.
            json.putOpt("activity", activity);
            json.putOpt("id", id);
            json.putOpt("label", label);
            // value is written every time, 0 included, unlike the optional strings.
            json.put("value", value);
            if (attributes != null) {
                json.put("attrs", new JSONObject(attributes));
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers, and none are put here.
            ArgChecker.fail("impossible");
        }
        return json;
    }
}
