// Stand-in for BeylaSdk, the collection SDK that BeylaCollector calls (its upload server is not
// served): every event it is given is kept in a list a test can read, and goes on to the bundled
// EventSender, whose uploads reach the Uploader stand-in.
package com.nordafen.im;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeylaSdk {
    private static final BeylaSdk instance = new BeylaSdk();
    private static final List<Event> events = new ArrayList<>();
    private static volatile String userId;

    /** Keeps the events in the order they were given. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile EventSender sender;

    public static BeylaSdk getInstance() {
        return instance;
    }

    /**
     * A second call keeps the sender of the first.
     */
    public synchronized void init(Context context, String appSecret) {
        if (sender == null) {
            sender = new EventSender();
        }
    }

    public static void setup(Context context, String appSecret) {
        instance.init(context, appSecret);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * The user the uploads are made for (the device id CollectorFactory sets).
     */
    static String getUserId() {
        return userId;
    }

    public boolean isEnabled() {
        return sender != null;
    }

    public void startSession(Context context) {
        if (sender == null) {
            return;
        }
        sender.startSession();
        record(new Event(Event.Type.PageIn, activityName(context), null, null, 0L, null));
    }

    public void endSession(Context context) {
        if (sender == null) {
            return;
        }
        record(new Event(Event.Type.PageOut, activityName(context), null, null, 0L, null));
        sender.endSession();
    }

    /**
     * The app may be leaving the foreground: what is waiting goes up now.
     */
    public void pause() {
        flush();
    }

    public void flush() {
        if (sender != null) {
            worker.execute(new EventTypeTask(sender, UploadPolicy.EventKind.DEFAULT));
        }
    }

    public void recordEvent(String id, String label, long value, List<Pair<String, String>> attrs) {
        HashMap<String, String> map = null;
        if (attrs != null) {
            map = new HashMap<>();
            for (Pair<String, String> attr : attrs) {
                map.put(attr.first, attr.second);
            }
        }
        recordEvent(id, label, value, map);
    }

    public void recordEvent(String id, String label, long value, HashMap<String, String> attrs) {
        record(new Event(Event.Type.Custom, null, id, label, value, attrs));
    }

    private void record(Event event) {
        synchronized (events) {
            events.add(event);
        }
        if (sender != null) {
            worker.execute(new PageEventTask(sender, event));
        }
    }

    /**
     * The events given so far, oldest first.
     */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static String activityName(Context context) {
        return context instanceof Activity ? context.getClass().getName() : null;
    }
}
