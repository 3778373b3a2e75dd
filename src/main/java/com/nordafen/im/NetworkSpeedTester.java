package com.nordafen.im;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetworkSpeedTester {
	public interface SpeedTestResultCallback {
		void onResult(String msg);
	}

	/**
	 * Times one GET round trip to the echo endpoint named by the system property "im.speedtest"
	 * (the fixed address by default); the result is reported through listener and a toast.
	 */
	public static void measureSpeed(Context context,
			final SpeedTestResultCallback listener) {
		// A new client is made for each call, so no connection is reused and setup is part of the
		// measured time.
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(System.getProperty("im.speedtest", "http://203.0.113.10:10000/?echo=123"))
				.build();
		final long start = System.currentTimeMillis();
		client.newCall(request).enqueue(
				new SpeedTestCallback2(listener, context, start));
	}
}
