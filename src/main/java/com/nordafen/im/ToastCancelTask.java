/*
 * Cancels and clears the shared toast in ToastUtils2. It is posted after the delay given to
 * showToast.
 */
package com.nordafen.im;

final class ToastCancelTask implements Runnable {
	public void run() {
		if (ToastUtils2.toast != null) {
			ToastUtils2.toast.cancel();
		}
		ToastUtils2.toast = null;
	}
}
