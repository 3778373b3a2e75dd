package com.nordafen.im;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * The portal class to Stats module. Use to invoke tracking operation.
 */

public final class Stats {
    private static Context appContext = null;
    private static CollectorProvider provider = null;

    private static Stats instance = null;
    List<StatsCollector> collectors = null;

    private Stats(List<StatsCollector> collectors) {
        this.collectors = collectors;
    }

    /**
     * Must run before any other Stats call; getInstance reads provider once and fails on null
     * otherwise.
     */
    public static void init(Context context, CollectorProvider provider) {
        Stats.appContext = context;
        Stats.provider = provider;
    }

    /**
     * Double-checked lazy creation: the collector list is built once from the provider, and later
     * init calls do not rebuild it.
     */
    static Stats getInstance() {
        if (instance == null) {
            synchronized (Stats.class) {
                if (instance == null) {
                    Logger.i("Stats","Stats inited");
                    List<StatsCollector> collectors = provider.getCollectors(appContext);
                    instance = new Stats(collectors);
                }
            }
        }
        return instance;
    }

    /**
     * Runs synchronously on the caller's thread, unlike the session and event calls that go
     * through TaskRunner.
     */
    public static void onResume(Context context) {
        List<StatsCollector> collectors = getInstance().collectors;
        for (StatsCollector collector : collectors) {
            collector.onResume(context);
        }
    }

    public static void onPause(Context context) {
        List<StatsCollector> collectors = getInstance().collectors;
        for (StatsCollector collector : collectors) {
            collector.onPause(context);
        }
    }

    /**
     * Tries to send out the cached stats events on the first collector of the specified class. The operation returns
     * whether any stats events are actually sent out.
     */
    public static boolean trySendCached(Context context, Class<?> collectorClass) {
        // Only the first matching collector is asked; false when none matches.
        boolean canSend = false;
        List<StatsCollector> collectors = getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collectorClass.isInstance(collector)) {
                canSend = collector.sendCachedEvents(context);
                break;
            }
        }
        return canSend;
    }


    /**
     * Collectors with events disabled are skipped even though flush is not itself an event.
     */
    public static void flush() {
        List<StatsCollector> collectors = getInstance().collectors;
        for (StatsCollector collector : collectors) {
            if (collector.isEventEnabled()) {
                collector.flush();
            }
        }
    }

    /**
     * Determines whether a random occurrence hits a one-in-x sampling chance. This method is used along with
     * onRandomEvent().
     */
    public static boolean isOneIn(int x) {
        return isSampled(1, x);
    }

    /**
     * Determines whether a random occurrence hits the sampling case, where sampling chance is (hit/total). This
     * utility is useful for statistics collected based on a proportion of all possible occurrences.
     */
    public static boolean isSampled(int hit, int total) {
        Random rand = new Random();
        return rand.nextInt(total) < hit;
    }

    /**
     * The following stats calls are similar to the public API of the individual collector, but each one is a
     * delegate of all the collectors run through the task runner.
     */

    public static void startSession(Context context) {
        TaskRunner.execute(new StartSessionTask("Stats", context));
    }

    public static void endSession(Context context) {
        TaskRunner.execute(new EndSessionTask("Stats", context));
    }

    public static void onEvent(Context context, String eventId) {
        TaskRunner.execute(new EventTask("Stats", context, eventId));
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        TaskRunner.execute(new EventWithLabelTask("Stats", context, eventId, label));
    }

    public static void onEventWithInfo(Context context, String eventId, HashMap<String, String> info) {
        TaskRunner.execute(new EventWithInfoTask("Stats", context, eventId, info));
    }

    /**
     * The special event is only dispatched to collectors of the specified class.
     */
    public static void onSpecialEvent(Context context, String eventId, HashMap<String, String> info, Class<?> clazz) {
        TaskRunner.execute(new SpecialEventTask("Stats", clazz, context, eventId, info));
    }

    /**
     * The sampling decision is made on the caller's thread, so unsampled events never reach
     * TaskRunner.
     */
    public static void onRandomEvent(Context context, String eventId, HashMap<String, String> info, int hit, int total) {
        if (isSampled(hit, total)) {
            TaskRunner.execute(new RandomEventTask("Stats", context, eventId, info));
        }
    }

    public static void onError(Context context, Throwable error) {
        TaskRunner.execute(new ErrorTask("Stats", context, error));
    }

}
