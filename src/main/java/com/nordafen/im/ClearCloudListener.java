/*
 * Click handler on the settings screen that asks GroupApi to clear cloud data, first for all users
 * in one call and then for each group by id, then tells UserCenter the cloud was cleared.
 */
package com.nordafen.im;

import android.view.View;

import java.util.Iterator;

class ClearCloudListener implements android.view.View.OnClickListener {

    final ProductSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        GroupApi.clear(UserManager.getInstance().getAllUsers(), new ClearCloudCallback(this));
        Iterator iterator = GroupManager.getInstance().getAllGroups().iterator();
        do {
            if (!iterator.hasNext())
                break;
            Group group = (Group) iterator.next();
            // Per-group clears pass no callback.
            GroupApi.clear(group.id, null);
        } while (true);
        UserCenter.getInstance().onCloudCleared();
    }

    ClearCloudListener(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
