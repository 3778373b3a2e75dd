/*
 * Runs after the flash fade ends. If the user still has no credentials at that moment, it
 * refreshes the activity's flash view.
 */
package com.nordafen.im;

import com.nordafen.im.main.MainActivity;

class LoginCheckTask extends TaskRunner.CallbackTask {
    final FadeOutListener listener;

    LoginCheckTask(FadeOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(Exception exception) {
        if (!UserCenter.getInstance().hasCredentials()) {
            MainActivity.callRefreshFlashView(listener.task.activity);
        }
    }
}
