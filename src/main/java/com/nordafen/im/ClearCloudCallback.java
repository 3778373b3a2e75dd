/*
 * Result callback that ClearCloudListener passes to GroupApi.clear; it keeps a reference to the
 * listener that created it.
 */
package com.nordafen.im;

class ClearCloudCallback implements GroupApi.ResultCallback<Boolean> {

    final ClearCloudListener listener;

    @Override
    public void onResult(Boolean boolean1) {
    }

    ClearCloudCallback(ClearCloudListener clearcloudlistener) {
        listener = clearcloudlistener;
    }
}
