/*
 * A TaskRunner callback that passes a stored loading flag and status message to the activity's
 * register fragment through showResult; the exception argument is ignored.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.register.RegisterActivity;

public class RegisterResultCallback extends TaskRunner.CallbackTask {

    final RegisterActivity activity;
    final boolean flag;
    final StatusMessage result;
    public RegisterResultCallback(RegisterActivity activity, boolean flag, StatusMessage result) {
        this.activity = activity;
        this.flag = flag;
        this.result = result;
    }

    @Override
    public void callback(Exception e) {
        RegisterActivity.getRegisterFragment(activity).showResult(flag,result);
    }
}
