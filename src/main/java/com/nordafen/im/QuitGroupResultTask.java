/*
 * Hides the progress overlay and shows a 3-second success or failure toast. On success, and only
 * while the fragment is attached, it sets activity result 1000 and closes the activity.
 */
package com.nordafen.im;

class QuitGroupResultTask extends TaskRunner.CallbackTask {

    final QuitGroupCallback parent;
    final Boolean success;

    QuitGroupResultTask(QuitGroupCallback parent, Boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void callback(Exception e) {
        parent.parent.fragment.progressView.setShowing(false);
        ToastUtils2.showToastResource(AppContext.getContext(), success ? R.string.add_frd_quit_group_success : R.string.add_frd_quit_group_failed, 3 * 1000);
        // On failure the screen stays open with the overlay hidden, so the user can try again.
        if (success && parent.parent.fragment.getActivity() != null) {
            parent.parent.fragment.getActivity().setResult(1000);
            parent.parent.fragment.getActivity().finish();
        }
    }
}
