/*
 * The delayed half of AppRunningMode.activityStopped: it lowers the shared count and reports
 * background once it reaches zero.
 */
package com.nordafen.im;

final class BackgroundCheckTask implements Runnable {
	public void run() {
		AppRunningMode.activityCount--;
		if (AppRunningMode.activityCount == 0) {
			AppRunningMode.notifyBackground();
		}
	}
}
