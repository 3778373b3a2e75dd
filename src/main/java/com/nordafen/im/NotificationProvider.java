package com.nordafen.im;

import android.app.Notification;

/**
 * Supplies a builder and a finished notification.
 */
public interface NotificationProvider {
	/**
	 * 通知创建者
	 * @return Builder {@link Notification.Builder}
	 */
	public Notification.Builder createBuilder();

	public Notification build();
}
