/*
 * In the background, writes the trimmed VisiId text from the fragment's edit field into the
 * dataset under username. The callback then starts synchronize with VisiIdSyncCallback.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

public class VisiIdSyncTask extends TaskRunner.BackgroundTask
{
    final InforVisiIdFragment fragment;
    final Dataset dataset;

    public VisiIdSyncTask(final InforVisiIdFragment fragment, final Dataset dataset)
    {
        this.fragment = fragment;
        this.dataset = dataset;
    }

    @Override
    public void execute() {
        // The field is read when execute runs, so the stored value is the text present at that
        // moment.
        this.dataset.put("username", InforVisiIdFragment.getVisiIdEdit(this.fragment).getText().toString().trim());
    }

    @Override
    public void callback(Exception anyException) {
        this.dataset.synchronize(new VisiIdSyncCallback(this));
    }
}
