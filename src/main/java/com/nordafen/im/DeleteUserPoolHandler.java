/*
 * Result handler for a Cognito user-pool request. Success and failure each write a debug log under
 * the visi ID fragment's tag, with no change to the UI.
 */
package com.nordafen.im;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

public class DeleteUserPoolHandler implements GenericHandler {
    final InforVisiIdFragment fragment;

    public DeleteUserPoolHandler(InforVisiIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        Logger.d("UI.InforVisiIdFragment", "delete userpool visiId onsuccess.");
    }

    @Override
    public void onFailure(Exception exception) {
        Logger.d("UI.InforVisiIdFragment", "delete userpool visiId onFailure.");
    }
}
