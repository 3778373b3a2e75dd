/*
 * A TaskRunner callback that clears focus and hides the keyboard on the activity's register
 * fragment by calling resetInputs.
 */
package com.nordafen.im;

import com.nordafen.im.me.account.register.RegisterActivity;

public class RegisterStepCallback extends TaskRunner.CallbackTask {

    final RegisterActivity activity;
    public RegisterStepCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(Exception e) {
        RegisterActivity.getRegisterFragment(activity).resetInputs();
    }
}
