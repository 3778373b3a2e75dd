/*
 * Abstract dialog fragment that shows an optional title, a content text and one or two buttons.
 * The texts are read from the arguments "title", "content", "ok_text" and "cancel_text". Both
 * buttons dismiss the dialog and then call the subclass hooks onOkClicked or onCancelClicked, and
 * a system cancel such as the back key also calls onCancelClicked. setButtonType and
 * setExpandToScreen only take effect if they are called before the dialog and its view are
 * created, because onCreateDialog and bindViews read them once. Subclasses can add their own
 * layout through addCustomView once the view is bound.
 */
package com.nordafen.im;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class CommonDialogFragment extends BaseDialogFragment {

	/** 按钮类型，分为单个按钮和两个按钮 */
	public enum ButtonType {
		ONEBUTTON, TWOBUTTON
	}

	/** 按钮类型 */
	private ButtonType buttonType = ButtonType.TWOBUTTON;

	/** 对话框标题，可选 */
	private String title;
	/** 对话框内容 */
	private String content;
	/** 确定按钮文字，可选 */
	private String okText;
	/** 取消按钮文字，可选 */
	private String cancelText;
	/** 是否全屏显示并保持屏幕常亮 */
	private boolean expandToScreen = false;

	/** 标题 */
	private TextView titleView;
	/** 内容 */
	private TextView contentView;
	/** 确定按钮 */
	private TextView okButton;
	/** 取消按钮 */
	private TextView cancelButton;

	/** 自定义 contentView */
	private FrameLayout customViewContainer;

	/**
	 * Missing argument keys leave the matching fields null, which bindViews then treats as empty.
	 * The translucent no-title style is applied only when arguments exist. setStyle must run here,
	 * before onCreateDialog, to affect the dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			title = args.getString("title");
			content = args.getString("content");
			okText = args.getString("ok_text");
			cancelText = args.getString("cancel_text");

			setStyle(STYLE_NO_TITLE,
					android.R.style.Theme_Translucent);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_dialog_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
	}

	/**
	 * expandToScreen is read only at this point. Setting it after the dialog is built does not
	 * change the window flags.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (expandToScreen) {
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			dialog.getWindow().setAttributes(lp);
		}
		return dialog;
	}

	public abstract void onOkClicked();

	public abstract void onCancelClicked();

	/**
	 * Back or outside-touch cancels go to the same hook as the cancel button, so subclasses get
	 * one cancel path. They do not dismiss first, since the framework is already cancelling the
	 * dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		onCancelClicked();
	}

	/**
	 * Callable only after onViewCreated has bound customViewContainer, which is null before then.
	 * View.inflate attaches the layout to the container and returns the container, not the
	 * inflated child.
	 */
	protected View addCustomView(Context context, int layoutId) {
		customViewContainer.setVisibility(View.VISIBLE);
		return View.inflate(context, layoutId, customViewContainer);
	}

	/**
	 * Read in bindViews, so the value must be set before the view is created. A later change does
	 * not redraw the buttons.
	 */
	public void setButtonType(ButtonType buttonType) {
		this.buttonType = buttonType;
	}

	/**
	 * Sets whether the dialog window is shown fullscreen and keeps the screen on.
	 */
	public void setExpandToScreen(boolean expandToScreen) {
		this.expandToScreen = expandToScreen;
	}

	/**
	 * Runs once per created view. A null or empty title or content hides its view rather than
	 * showing blank space.
	 */
	private void bindViews(View view) {
		titleView = (TextView) view.findViewById(R.id.title_text);
		contentView = (TextView) view.findViewById(R.id.content);
		customViewContainer = (FrameLayout) view.findViewById(R.id.custom_view);
		okButton = (TextView) view.findViewById(R.id.quit_ok);
		cancelButton = (TextView) view.findViewById(R.id.quit_cancel);

		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}

		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setText(content);
		}

		// ONEBUTTON hides cancel and keeps only the OK label. TWOBUTTON applies whichever labels
		// are given. A label that is null or empty leaves the layout's default text.
		switch (buttonType) {
		case ONEBUTTON:
			// 若没有按钮文字则保留默认文字，并隐藏取消按钮
			if (!TextUtils.isEmpty(okText)) {
				okButton.setText(okText);
			}
			cancelButton.setVisibility(View.GONE);
			break;
		case TWOBUTTON:
			// 若没有按钮文字则保留默认文字
			if (!TextUtils.isEmpty(okText)) {
				okButton.setText(okText);
			}
			if (!TextUtils.isEmpty(cancelText)) {
				cancelButton.setText(cancelText);
			}
			break;
		default:
			break;
		}

		// Each button gets its own listener, which dismisses the dialog and then calls this
		// fragment's hook.
		okButton.setOnClickListener(new OkClickListener2(this));
		cancelButton.setOnClickListener(new CancelClickListener2(this));
	}

	/**
	 * Before the view exists, this only stores the text for bindViews. Afterwards it also updates
	 * the view, but an empty value leaves the old text shown instead of hiding the view.
	 */
	public void setContent(String content) {
		this.content = content;
		if (this.contentView != null && !TextUtils.isEmpty(this.content)) {
			this.contentView.setText(this.content);
		}
	}
}
