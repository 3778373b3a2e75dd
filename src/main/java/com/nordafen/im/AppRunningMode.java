/*
 * Tracks whether the app is in the foreground by counting started activities. The count rises at
 * once on start, but each stop lowers it one second later through BackgroundCheckTask. A switch
 * between activities therefore raises the count before the old one is subtracted, and listeners
 * only hear background when the count really reaches zero.
 */
package com.nordafen.im;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AppRunningMode {
	private static volatile boolean foreground = false;
	/**
	 * Package-visible so that BackgroundCheckTask can decrement it.
	 */
	static volatile int activityCount = 0;
	/**
	 * A set backed by a WeakHashMap, so registering a listener does not keep it alive.
	 */
	private static Set<ForegroundListener> listeners = Collections
			.newSetFromMap(new WeakHashMap<ForegroundListener, Boolean>());

	public static void addListener(ForegroundListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(ForegroundListener listener) {
		listeners.remove(listener);
	}

	public static void activityStarted() {
		// Foreground is reported only on the change from 0 to 1.
		if (activityCount == 0) {
			notifyForeground();
		}
		activityCount++;
	}

	public static void activityStopped() {
		// The decrement is delayed by 1000 ms. A start that comes within that second keeps the
		// count above zero.
		TaskRunner.postDelayed(new BackgroundCheckTask(),
				1000L);
	}

	public static boolean isForeground() {
		return foreground;
	}

	private static void notifyForeground() {
		Logger.debug("AppRunningMode", "notifyAppRunForegroud()");

		foreground = true;

		for (ForegroundListener listener : listeners) {
			if (listener != null) {
				listener.onForeground();
			}
		}
	}

	static void notifyBackground() {
		Logger.debug("AppRunningMode", "notifyAppRunBackgroud()");

		foreground = false;

		for (ForegroundListener listener : listeners) {
			if (listener != null) {
				listener.onBackground();
			}
		}
	}

	public interface ForegroundListener {
		public void onForeground();

		public void onBackground();
	}
}
