/*
 * Cancel-button handler for a CommonDialogFragment: it dismisses the dialog first, then calls the
 * fragment's onCancelClicked hook.
 */
package com.nordafen.im;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {

	final CommonDialogFragment dialog;

	CancelClickListener2(CommonDialogFragment commondialogfragment) {
		super();
		dialog = commondialogfragment;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		dialog.onCancelClicked();
	}
}
