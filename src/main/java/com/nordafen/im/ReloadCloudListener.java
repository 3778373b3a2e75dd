/*
 * Click handler that asks GroupApi to reload cloud data for UserCenter's current user id, with no
 * result callback.
 */
package com.nordafen.im;

import android.view.View;

class ReloadCloudListener implements android.view.View.OnClickListener {

    final ProductSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        GroupApi.reload(UserCenter.getInstance().getUserId(), null);
    }

    ReloadCloudListener(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
