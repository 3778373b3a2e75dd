package com.nordafen.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The Beyla events recorded and not yet uploaded, in the order of their serial numbers.
 */
public class EventRecord {
    private final List<Event> events = new ArrayList<>();
    private long sn;

    synchronized void add(Event event) {
        events.add(event);
        // sn keeps the last number added, even after that event has been removed by an upload.
        sn = event.getSn();
    }

    synchronized int size() {
        return events.size();
    }

    /**
     * The events waiting, oldest first.
     */
    synchronized List<Event> getEvents() {
        // This returns a copy, so an upload can go through it while new events are being added.
        return new ArrayList<>(events);
    }

    /**
     * Drops the given events once they are uploaded.
     */
    synchronized void remove(List<Event> uploaded) {
        // Event has no equals of its own, so only these same objects are removed.
        events.removeAll(uploaded);
    }

    /**
     * The serial number of the last event recorded; 0 when none was recorded.
     */
    public synchronized long getSn() {
        return sn;
    }
}
