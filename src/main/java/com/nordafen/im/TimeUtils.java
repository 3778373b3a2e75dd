/*
 * Clock helpers: the current time in milliseconds, a day count in milliseconds, and an elapsed
 * span as hours, minutes and seconds.
 */
package com.nordafen.im;

public class TimeUtils {
    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static long getNowMillis() {
        return System.currentTimeMillis();
    }

    public static long daysToMillis(int day) {
        // Widening to long before multiplying avoids int overflow: 30 days gives 2,592,000,000,
        // which is above the int maximum.
        return ((((long) day) * 24) * 60) * 60 * 1000;
    }

    public static String formatDuration(long start, long end) {
        // Example: start 0 and end 3,725,000 give 3725 seconds, so seconds 5, minutes 2 and hours
        // 1, and the text "1 : 2 : 5".
        long diff = ((end - start) / 1000) % 60;
        long minutes = ((end - start) / 1000) / 60 % 60;
        long hours = (((end - start) / 1000) / 60) / 60 % 60;
        return ((int) hours) + " : " + ((int) minutes) + " : " + ((int) diff);
    }
}
