/*
 * Reports a speed-test result: the elapsed milliseconds as text go to the listener if there is
 * one, and also appear in a toast.
 */
package com.nordafen.im;

class SpeedTestSuccessTask extends TaskRunner.CallbackTask {
	final SpeedTestCallback2 parent;
	final long useTime;

	SpeedTestSuccessTask(SpeedTestCallback2 callback, long useTime) {
		parent = callback;
		this.useTime = useTime;
	}

	@Override
	public void callback(Exception e) {
		if (parent.listener != null) {
			// Sends the bare number; 250 ms arrives as "250".
			parent.listener.onResult("" + useTime);
		}
		ToastUtils2.showToast(parent.context,
				"use time=" + useTime, 3000);
	}
}
