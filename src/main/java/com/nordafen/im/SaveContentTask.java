/*
 * Writes the edited nickname or introduction into UserCenter's local dataset, keyed by the
 * activity's input type. Empty content, or any other input type, writes nothing. The callback then
 * hides the progress overlay and shows the save-failed toast for 2000 ms.
 */
package com.nordafen.im;

import android.text.TextUtils;

import com.nordafen.im.me.profile.edit.InputContentActivity;

public class SaveContentTask extends TaskRunner.BackgroundTask {
    final InputContentActivity activity;

    public SaveContentTask(InputContentActivity activity){
        this.activity = activity;
    }

    @Override
    public void execute() {
        String contentValue = InputContentActivity.getContentFragment(activity).getModifyContent();
        if(!TextUtils.isEmpty(contentValue)){
            // These are the input-type values ProfileItemClickListener passes through
            // openInputContent.
            if(InputContentActivity.getInputType(activity).equals("launch_nickname")){
                UserCenter.getInstance().getDataset().put("nickname", contentValue);
            }else if(InputContentActivity.getInputType(activity).equals("launch_introduction")){
                UserCenter.getInstance().getDataset().put("introduction", contentValue);
            }

        }
    }

    @Override
    public void callback(Exception exception) {
        InputContentActivity.getProgressView(activity).setShowing(false);
        ToastUtils2.showToastResource(activity.getApplicationContext(),
                R.string.info_edit_info_failed_toast,
                2000);
    }
}
