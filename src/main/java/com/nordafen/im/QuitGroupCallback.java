/*
 * Receives the quit-group result from GroupApi and passes it to a QuitGroupResultTask through
 * TaskRunner, so the screen is updated in that task's callback.
 */
package com.nordafen.im;

class QuitGroupCallback implements GroupApi.ResultCallback<Boolean> {

    final GroupActionClickListener parent;

    QuitGroupCallback(GroupActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Boolean success) {
        TaskRunner.execute(new QuitGroupResultTask(this, success));
    }
}
