/*
 * Handles the cloud push of an edited nickname or introduction. Analytics labels carry the input
 * type as a prefix, for example "launch_nickname:push_userinfos_success".
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;

import com.nordafen.im.me.profile.edit.InputContentActivity;

public class UploadInfoListener implements UserCenter.SyncListener{
    final InputContentActivity activity;

    public UploadInfoListener(InputContentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        UIAnalyticsProfile.collectCogSyncPushUserinfos(activity.getApplicationContext(), InputContentActivity.getInputType(activity) + ":push_userinfos_success");
        Logger.d("InputContentActivity", "input_content upload onSuccess");
        InputContentActivity.getProgressView(activity).setShowing(false);

        // The result carries the content under the activity's info key. ProfileEditFragment
        // ignores these extras for request code 5 and reloads local data instead.
        Intent intent = new Intent();
        intent.putExtra(InputContentActivity.getInfoKey(activity), InputContentActivity.getInputContent(activity));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onFailure() {
        UIAnalyticsProfile.collectCogSyncPushUserinfos(activity.getApplicationContext(), InputContentActivity.getInputType(activity) + ":push_userinfos_failed");
        Logger.d("InputContentActivity", "input_content upload onFailed");
        // On failure the screen stays open and requestFetchUserProfile is called instead of
        // returning a result.
        InputContentActivity.requestFetchUserProfile(activity);
    }
}
