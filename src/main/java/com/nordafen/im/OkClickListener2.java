/*
 * OK-button handler for a CommonDialogFragment: it dismisses the dialog first, then calls the
 * fragment's onOkClicked hook.
 */
package com.nordafen.im;

import android.view.View;

class OkClickListener2 implements View.OnClickListener {

	final CommonDialogFragment dialog;

	OkClickListener2(CommonDialogFragment commondialogfragment) {
		super();
		dialog = commondialogfragment;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		dialog.onOkClicked();
	}
}
