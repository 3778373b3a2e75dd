/*
 * Task run through TaskRunner.execute by showToastResource. It resolves the string resource when
 * it runs and hands it to ToastUtils2.showToast.
 */
package com.nordafen.im;

import android.content.Context;

final class ShowToastTask extends TaskRunner.CallbackTask {
	final Context context;
	final int messageResId;
	final int duration;

	ShowToastTask(Context context, int messageResId, int duration) {
		this.context = context;
		this.messageResId = messageResId;
		this.duration = duration;
	}

	@Override
	public void callback(Exception e) {
		// duration is passed on as the delay in milliseconds before the toast is cancelled. The
		// exception argument is ignored.
		ToastUtils2.showToast(context, context
				.getResources().getString(messageResId), duration);
	}
}
