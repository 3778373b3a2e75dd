/*
 * Reuses one Toast for successive messages and cancels it after a delay set for each call.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils2 {
	/**
	 * Created when the class loads, so the class must first be used on a thread that has a Looper,
	 * usually the main thread.
	 */
	private static Handler handler = new Handler();
	private static Runnable r = new ToastCancelTask();

	static Toast toast = null;

	public static void showToast(Context context, String content, int delayMsec) {
		// Removing the pending cancel first means a rapid second call resets the timer instead of
		// hiding the new text early.
		handler.removeCallbacks(r);
		if (toast != null) {
			toast.setText(content);

		} else {
			// The first toast is tied to the context given here; later calls only change its text.
			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		}
		toast.show();
		handler.postDelayed(r, delayMsec);
	}

	public static void showToastResource(Context context, int resource,
			int delayMsec) {
		// Goes through TaskRunner so the resource is resolved and shown by ShowToastTask.
		TaskRunner.execute(new ShowToastTask(context,
				resource, delayMsec));
	}
}
