/*
 * Receives the result of synchronizing the Cognito dataset that holds the new VisiId username.
 * Success saves the locally loaded user again and posts SaveVisiIdCallback. Conflicts are settled
 * with the remote records, and datasets reported as merged are deleted. Deletion and failure ask
 * the fragment to show the upload-failed message. Every outcome except success refreshes the
 * fragment's VisiId state directly.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

import java.util.ArrayList;
import java.util.List;

class VisiIdSyncCallback implements Dataset.SyncCallback
{
    final VisiIdSyncTask task;

    VisiIdSyncCallback(final VisiIdSyncTask task)
    {
        this.task = task;
    }

    @Override
    public void onSuccess(final Dataset dataset, final List<Record> records) {
        AppLog.d("UI.InforVisiIdFragment", "visiid onSuccess==" + records);

        // Loads and saves the local user again after the sync. The visible update is left to
        // SaveVisiIdCallback on the posted callback.
        final User info = UserCenter.getInstance().loadLocalUserInfo();
        UserCenter.getInstance().saveUserInfo(info);

        TaskRunner.postCallback(new SaveVisiIdCallback(this));
    }

    @Override
    public boolean onConflict(final Dataset dataset, final List<SyncConflict> conflicts) {
        AppLog.d("UI.InforVisiIdFragment", "visiid onConflict==" + conflicts);

        // Every conflict takes the remote record, so a username changed elsewhere wins over the
        // local value. Returning true lets the synchronization continue.
        final List<Record> rs = new ArrayList<Record>();
        for (SyncConflict conflict : conflicts) {
            rs.add(conflict.resolveWithRemoteRecord());
        }

        dataset.resolve(rs);

        this.task.fragment.refreshVisiIdState();

        return true;
    }

    @Override
    public boolean onDatasetDeleted(final Dataset dataset, final String datasetName) {
        AppLog.d("UI.InforVisiIdFragment", "visiid onDatasetDeleted");

        InforVisiIdFragment.requestSaveUsername(this.task.fragment, this.task.fragment.getString(R.string.profile_edit_upload_seeyaid_failed));
        this.task.fragment.refreshVisiIdState();

        return false;
    }

    @Override
    public boolean onDatasetsMerged(final Dataset dataset, final List<String> datasetNames) {
        // Each merged dataset is opened by name through the shared sync client and then deleted.
        for (String name : datasetNames) {
            AppLog.d("UI.InforVisiIdFragment", "visiid found merged datasets: " + name);
            final Dataset d = AwsServices.getInstance().getSyncClient().openOrCreateDataset(name);
            d.delete();
        }

        this.task.fragment.refreshVisiIdState();

        return true;
    }

    @Override
    public void onFailure(final DataStorageException e) {
        // Failure shows the same message and does the same refresh as a deleted dataset, and also
        // prints the stack trace.
        AppLog.d("UI.InforVisiIdFragment", "visiid onFailure: " + e.getMessage());

        InforVisiIdFragment.requestSaveUsername(this.task.fragment, this.task.fragment.getString(R.string.profile_edit_upload_seeyaid_failed));
        this.task.fragment.refreshVisiIdState();

        e.printStackTrace();
    }

}
