package com.nordafen.im;

/**
 * Result of pushing a gender or region map; success reloads local data, failure shows an error.
 */
class GenderUploadListener implements UserCenter.SyncListener{
    final ProfileEditFragment fragment;

    GenderUploadListener(ProfileEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        TaskRunner.post(new GenderRefreshTask(this));
    }

    @Override
    public void onFailure() {
        fragment.showErrorToast(R.string.info_edit_info_failed_toast);

        // Writes the displayed gender's "u", "m" or "f" code back into the local dataset.
        UserCenter.getInstance().getDataset().put("gender",
                fragment.buildInfoMap(fragment.genderText.getText().toString(), "gender").get("gender"));
    }
}
