/*
 * Reports a failed speed-test call: "connect Failed" goes to the listener if there is one, and a
 * toast is shown.
 */
package com.nordafen.im;

class SpeedTestFailureTask extends TaskRunner.CallbackTask {
	final SpeedTestCallback2 parent;

	SpeedTestFailureTask(SpeedTestCallback2 callback) {
		parent = callback;
	}

	@Override
	public void callback(Exception e) {
		if (parent.listener != null) {
			parent.listener.onResult("connect Failed");
		}
		ToastUtils2.showToast(parent.context,
				"connect:onFailure", 3000);
	}
}
