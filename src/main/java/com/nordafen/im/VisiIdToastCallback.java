/*
 * Posted callback for the visi ID screen that hides its progress overlay and shows a plain message
 * string, not a resource id, as a toast for 2000 ms.
 */
package com.nordafen.im;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

public class VisiIdToastCallback extends TaskRunner.CallbackTask {
    final InforVisiIdFragment fragment;
    final String message;

    public VisiIdToastCallback(InforVisiIdFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void callback(Exception e) {
        InforVisiIdFragment.getProgressView(fragment).setShowing(false);
        ToastUtils2.showToast(fragment.getActivity(), message,
                2000);
    }
}
