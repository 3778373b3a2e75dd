/*
 * OkHttp callback for the speed test. OkHttp calls it off the main thread, so each outcome is
 * passed to a TaskRunner task that reports to the listener and shows a toast.
 */
package com.nordafen.im;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class SpeedTestCallback2 implements Callback {
	final NetworkSpeedTester.SpeedTestResultCallback listener;
	final Context context;
	/**
	 * The wall-clock time taken just before the call was enqueued.
	 */
	final long startTime;

	SpeedTestCallback2(NetworkSpeedTester.SpeedTestResultCallback listener,
			Context context, long startTime) {
		this.listener = listener;
		this.context = context;
		this.startTime = startTime;
	}

	public void onFailure(Call call, IOException e) {
		TaskRunner.execute(new SpeedTestFailureTask(
				this));
	}

	public void onResponse(Call call, Response response) {
		// Elapsed time until the response headers arrive; the body is not read, so its transfer
		// time is not included.
		final long useTime = System.currentTimeMillis() - startTime;
		Logger.debug("SPEED_TEST", "onResponse: use time=" + useTime);
		TaskRunner.execute(new SpeedTestSuccessTask(
				this, useTime));
	}
}
