/*
 * Receives the result of updating the VisiId attribute in the user pool. Success moves on to
 * loading the dataset through the fragment. Failure hides the progress view, asks the fragment to
 * show the id-already-exists toast, and logs the error with its stack trace.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.UpdateAttributesHandler;
import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

import java.util.List;

public class VisiIdUpdateHandler implements UpdateAttributesHandler
{
    final InforVisiIdFragment fragment;

    public VisiIdUpdateHandler(final InforVisiIdFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<CognitoUserCodeDeliveryDetails> attributesVerificationList) {
        AppLog.d("UI.InforVisiIdFragment", "set userpool visiId success.");
        // The progress view is left as it is on success, so it stays visible for the dataset step.
        InforVisiIdFragment.requestLoadDataset(this.fragment);
    }

    @Override
    public void onFailure(Exception exception) {
        InforVisiIdFragment.getProgressView(this.fragment).setShowing(false);
        // The failure message comes from resources, unlike the upload-failed text used when the
        // dataset sync fails.
        InforVisiIdFragment.requestSaveUsername(this.fragment, this.fragment.getResources().getString(R.string.seeyaid_exists_toast));
        AppLog.d("UI.InforVisiIdFragment", "set visiId failed.==" + exception.getMessage());

        exception.printStackTrace();
    }
}
