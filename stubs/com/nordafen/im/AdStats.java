// Stand-in for AdStats of the ad SDK the launch screen uses (no ad service is rebuilt): it answers
// "no ad" unless a test hands it an ad item with a local creative file (setFlashAd), and keeps
// the impressions, clicks and skips reported in a list a test can read.
package com.nordafen.im;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdStats {
    /** The tracker; FlashView reaches it as tracker, its listeners as instance. */
    public static final AdStats tracker = new AdStats();
    public static final AdStats instance = tracker;

    private static volatile AdItem flashAd;
    private static final List<Report> reports = new ArrayList<>();

    /**
     * The launch ad to serve from now on; null for none.
     */
    public static void setFlashAd(AdItem item) {
        flashAd = item;
    }

    /**
     * The launch ad, or null when there is none.
     */
    public static AdItem loadFlashAd(Context context) {
        return flashAd;
    }

    public Reporter withCaller(String caller) {
        return new Reporter(caller);
    }

    public Reporter start(String caller) {
        return withCaller(caller);
    }

    /**
     * The reports so far, oldest first.
     */
    public static List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private static void add(Report report) {
        synchronized (reports) {
            reports.add(report);
        }
    }

    /**
     * Reports for one caller.
     */
    public static class Reporter {
        private final String caller;

        Reporter(String caller) {
            this.caller = caller;
        }

        /** The ad was shown. */
        public void record(AdItem item) {
            add(new Report("impression", item.getId(), caller, 0L));
        }

        public void reportClick(AdItem item) {
            add(new Report("click", item.getId(), caller, 0L));
        }

        public void reportSkip(AdItem item, long shownMs) {
            add(new Report("skip", item.getId(), caller, shownMs));
        }
    }

    /**
     * One report: "impression", "click" or "skip", the ad, who reported it and, for a skip, how
     * long the ad had shown (ms).
     */
    public static class Report {
        public final String kind;
        public final String adId;
        public final String caller;
        public final long shownMs;

        Report(String kind, String adId, String caller, long shownMs) {
            this.kind = kind;
            this.adId = adId;
            this.caller = caller;
            this.shownMs = shownMs;
        }
    }
}
