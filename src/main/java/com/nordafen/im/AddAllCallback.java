/*
 * Receives the outcome of the batch add-friends request and hands it to TaskRunner as an
 * AddAllResultTask, which updates the screen.
 */
package com.nordafen.im;

class AddAllCallback implements GroupApi.ResultCallback<Boolean> {
    final AddAllClickListener clickListener;
    AddAllCallback(AddAllClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Boolean result) {
        TaskRunner.execute(new AddAllResultTask(this, result));
    }
}
