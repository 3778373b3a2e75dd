/*
 * Fills its frame with the inflated progress mask layout. While touchBlocked is set,
 * dispatchTouchEvent returns true without dispatching, which consumes every touch before any child
 * sees it.
 */
package com.nordafen.im.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.nordafen.im.R;

public class ProgressView extends FrameLayout {

	private boolean touchBlocked;

	public ProgressView(Context context) {
		super(context);
		inflateLayout();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return touchBlocked ? true : super.dispatchTouchEvent(ev);
	}

	private void inflateLayout() {
		// Passing true attaches the inflated views as children of this frame.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_mask_progress, this, true);
	}
}
