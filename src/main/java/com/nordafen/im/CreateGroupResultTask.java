/*
 * Applies a group-creation result on behalf of CreateGroupSearchFragment. A returned group opens
 * ChatActivity on that group's session and finishes the current activity, and null shows a failure
 * toast with duration 3000.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.chat.ChatActivity;

class CreateGroupResultTask extends TaskRunner.CallbackTask {

    final CreateGroupCallback callbackOwner;
    final Group result;

    CreateGroupResultTask(CreateGroupCallback callbackOwner, Group result) {
        this.callbackOwner = callbackOwner;
        this.result = result;
    }

    @Override
    public void callback(Exception e) {
        if (result != null) {
            Intent intent = new Intent(AppContext.getContext(), ChatActivity.class);
            intent.putExtra("session_id", result.id);
            intent.putExtra("session_isgroup", true);
            callbackOwner.fragment.startActivity(intent);
            callbackOwner.fragment.getActivity().finish();
        } else {
            ToastUtils2.showToastResource(callbackOwner.fragment.getContext(), R.string.add_frd_create_group_failed, 3000);
        }
        // Runs on both paths, after finish() too, so the progress overlay is always hidden.
        callbackOwner.fragment.progressView.setShowing(false);
    }
}
