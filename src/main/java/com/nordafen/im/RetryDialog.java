package com.nordafen.im;

/**
 * Retry dialog for a failed session fetch; OK repeats the fetch using the current sync flag.
 * Public, as the fragment manager requires of every fragment it shows.
 */
public class RetryDialog extends CommonDialogFragment {
    final MainFragment fragment;

    RetryDialog(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOkClicked() {
        fragment.refreshSessions(UserCenter.getInstance().isSyncing());
    }

    @Override
    public void onCancelClicked() {
    }
}
