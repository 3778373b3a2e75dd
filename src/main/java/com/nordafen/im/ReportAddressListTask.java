/*
 * Runnable that uploads the given address list for the current user. The raw List is passed on and
 * must hold strings.
 */
package com.nordafen.im;

import java.util.List;

final class ReportAddressListTask implements Runnable {
    final List addressList;
    final CloudCallback callback;

    ReportAddressListTask(List addressList, CloudCallback callback) {
        this.addressList = addressList;
        this.callback = callback;
    }

    @Override
    public void run() {
        CloudApi.reportAddressList(UserCenter.getInstance().getUserId(), addressList, callback);
    }
}
