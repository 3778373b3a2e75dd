/*
 * Dialog that, on confirm, sends the user to this app's system settings page and closes the
 * current activity; on cancel it only closes itself.
 */
package com.nordafen.im;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.nordafen.im.snap.record.RecordFragment;

public class PermissionSettingsDialog extends CommonDialogFragment {
    final RecordFragment fragment;

    public PermissionSettingsDialog(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        // open the app's details settings so permissions can be granted manually
        Uri uri = Uri.parse("package:" + getActivity().getPackageName());
        // The package: URI selects this app's own details page.
        getActivity().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        dismiss();
        // The host activity is closed as well, not only the dialog.
        getActivity().finish();
    }

    @Override
    public void onCancelClicked() {
        dismiss();
    }
}
