/*
 * Task that, when run, shows the Bluetooth invite dialog on the activity's support fragment
 * manager with the invite message as its content argument; the dialog reaches the activity through
 * this object.
 */
package com.nordafen.im;

import android.os.Bundle;

public final class ShowBluetoothInviteCallback extends TaskRunner.CallbackTask {
    final BaseActivity activity;

    public ShowBluetoothInviteCallback(BaseActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void callback(Exception exp) {
        Bundle bundle = new Bundle();
        bundle.putString("content", this.activity.getString(R.string.invite_bluetooth_message));

        CommonDialogFragment dialog = new BluetoothInviteDialog(this);
        dialog.setArguments(bundle);

        dialog.show(this.activity.getSupportFragmentManager(), "bluetooth");
    }
}
