/*
 * Closes the visi ID screen after a save. It hides the progress overlay and returns the trimmed
 * text of the visi ID field as the "info_visi" extra with RESULT_OK, which ProfileEditFragment
 * reads for request code 4.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

class SaveVisiIdCallback extends TaskRunner.CallbackTask {
    final VisiIdSyncCallback owner;

    SaveVisiIdCallback(VisiIdSyncCallback owner) {
        this.owner = owner;
    }

    @Override
    public void callback(Exception exception) {
        InforVisiIdFragment.getProgressView(owner.task.fragment).setShowing(false);

        Intent intent = new Intent();
        intent.putExtra("info_visi", InforVisiIdFragment.getVisiIdEdit(owner.task.fragment).getText().toString().trim());
        owner.task.fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        owner.task.fragment.getActivity().finish();
    }
}
