/*
 * Confirmation dialog for a Bluetooth invite: OK starts the invite from the parent callback's
 * activity, and Cancel records an analytics event instead.
 */
package com.nordafen.im;

public class BluetoothInviteDialog extends CommonDialogFragment {

    final ShowBluetoothInviteCallback parent;

    BluetoothInviteDialog(ShowBluetoothInviteCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onOkClicked() {
        try {
            // Any exception from the invite is logged rather than rethrown.
            BluetoothInviter.invite(this.parent.activity, 4097);
        } catch (Exception exp) {
            LogUtils.error("UI.InviteActivity", exp);
        }
    }

    @Override
    public void onCancelClicked() {
        UIAnalyticsProfile.collectShareFromBluetoothDialog(this.parent.activity, "confirm_cancel");
    }
}
