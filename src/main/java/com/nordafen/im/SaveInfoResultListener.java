/*
 * Waits on a UserCenter result for the input-content screen and keeps the info map to submit.
 * Success hands the map to requestSubmitInfo. Failure posts SaveInfoFailedCallback to hide the
 * progress overlay and report the error.
 */
package com.nordafen.im;

import com.nordafen.im.me.profile.edit.InputContentActivity;

import java.util.Map;

public class SaveInfoResultListener implements UserCenter.ResultCallback{
    final InputContentActivity activity;
    final Map infoMap;

    public SaveInfoResultListener(InputContentActivity activity, Map infoMap){
        this.activity = activity;
        this.infoMap = infoMap;
    }

    @Override
    public void onResult(boolean success, Object result) {
        if(success){
            InputContentActivity.requestSubmitInfo(activity, infoMap);
        }else{
            TaskRunner.post(new SaveInfoFailedCallback(this));
        }
    }
}
