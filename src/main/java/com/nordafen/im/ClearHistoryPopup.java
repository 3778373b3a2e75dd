/*
 * Shows a full-width bottom popup for clearing chat history, with a clear button and a cancel
 * button. The constructor inflates the menu layout and routes both button clicks, and all touches
 * on the content view, to this object. It then builds a focusable PopupWindow with a transparent
 * background and the popup animation style. Clicking either button closes the popup first, but
 * only the clear button is passed on to the caller's listener. A touch released above the menu
 * panel also closes the popup.
 */
package com.nordafen.im;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ClearHistoryPopup implements View.OnClickListener, View.OnTouchListener {
	/** 上下文 */
	private Activity activity;
	/** 监听事件 */
	private View.OnClickListener clickListener;

	/** PopupWindow 自定义View */
	private View contentView;
	/** PopupWindow */
	private PopupWindow popupWindow;

	private TextView clearButton;
	private TextView cancelButton;

	public ClearHistoryPopup(Activity activity, View.OnClickListener clickListener) {
		LayoutInflater inflater = LayoutInflater.from(activity);

		this.clickListener = clickListener;
		this.activity = activity;
		this.contentView = inflater.inflate(R.layout.chat_details_clear_history_menu, null);

		clearButton = (TextView) this.contentView.findViewById(R.id.clear_history_btn);
		cancelButton = (TextView) this.contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// The true argument makes the popup focusable. The width fills the screen and the height
		// wraps the menu.
		popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.common_color_transparent)));
		contentView.setOnTouchListener(this);
	}

	public void show() {
		// The anchor view only supplies the window to attach to, and Gravity.BOTTOM with zero
		// offsets pins the popup to the screen bottom.
		View rootview = ((ViewGroup) this.activity.findViewById(android.R.id.content)).getChildAt(0);
		// 设置PopupWindow显示的位置
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();

		// A cancel click stops after the dismiss. Any other id, which in this layout is the clear
		// button, reaches the caller's listener.
		switch (v.getId()) {
		case R.id.cancel_btn:
			break;
		default:
			clickListener.onClick(v);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The panel's top edge and the touch y are in the same content-view coordinates. For
		// example, with the panel top at 500, lifting a finger at y 120 is outside the panel and
		// closes the popup.
		int height = contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popupWindow.dismiss();
			}
		}
		// Every touch is reported as handled, whether or not it closed the popup.
		return true;
	}

}
