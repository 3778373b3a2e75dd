package com.nordafen.im;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

/**
 * After the token refresh, success sends the same trimmed edit text to the user pool as the
 * preferred name.
 */
public class VisiIdUploadCallback implements UserCenter.ResultCallback
{
    final InforVisiIdFragment fragment;

    public VisiIdUploadCallback(final InforVisiIdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean suc, Object result) {
        if (suc) {
            // Trimmed so the same value is written here as in the dataset sync.
            CognitoSignInProvider.getInstance().updatePreferredName(InforVisiIdFragment.getVisiIdEdit(this.fragment).getText().toString().trim(), InforVisiIdFragment.getUpdateHandler(this.fragment));
        } else {
            InforVisiIdFragment.requestSaveUsername(this.fragment, this.fragment.getString(R.string.profile_edit_upload_seeyaid_failed));
        }
    }
}
