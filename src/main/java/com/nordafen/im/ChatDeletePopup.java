/*
 * Shows a full-width popup with a delete button and a cancel button, anchored to the bottom of the
 * current activity. The constructor inflates the menu layout and sends both button clicks and all
 * touches on the content view back to this object. It then builds a focusable PopupWindow with a
 * transparent background. Any button click dismisses the popup first, and only clicks other than
 * cancel reach the caller's listener. A touch released above the menu panel also dismisses it.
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

public class ChatDeletePopup implements View.OnClickListener,View.OnTouchListener {
	/** 上下文 */
	private Activity activity;
	/** 监听事件 */
	private View.OnClickListener clickListener;

	/** PopupWindow 自定义View */
	private View contentView;
	/** PopupWindow */
	private PopupWindow popupWindow;

	private TextView deleteButton;
	private TextView cancelButton; 

	public ChatDeletePopup(Activity activity, View.OnClickListener clickListener) {
		LayoutInflater inflater = LayoutInflater.from(activity);

		this.clickListener = clickListener;
		this.activity = activity;
		this.contentView = inflater.inflate(R.layout.chat_details_delete_menu,null);

		deleteButton = (TextView) this.contentView.findViewById(R.id.delete_btn);
		cancelButton = (TextView) this.contentView.findViewById(R.id.cancel_btn);
		cancelButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// The final true makes the window focusable, so it takes key and touch focus while it is
		// shown.
		popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(
				R.color.common_color_transparent)));
		// Touches on the whole content view, including the transparent area around the panel, come
		// to onTouch below.
		contentView.setOnTouchListener(this);
	}

	public void show() {
		// The anchor is the first child of the activity's content frame. showAtLocation uses it
		// for its window token, and the gravity and zero offsets place the popup at the bottom
		// centre.
		View rootview = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// 设置PopupWindow显示的位置
		popupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();

		// Cancel only closes the popup. Every other id, which here is the delete button, is passed
		// to the caller after the popup has already been dismissed.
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
		// The panel's top and event.getY are both measured in the content view's coordinates. With
		// the panel top at 600, a release at y 450 lands above the panel and dismisses the popup,
		// while a release at 700 does not.
		int height = contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(y<height){
				popupWindow.dismiss();
			}
		}
		// Returning true consumes every touch on the content view, including touches that do not
		// dismiss the popup.
		return true;
	}
	

}
