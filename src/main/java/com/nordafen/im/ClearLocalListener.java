/*
 * Click handler that wipes local message data: it notifies the session cache, deletes the message
 * database and its "-journal" companion from the app's database path, then clears UserCenter's
 * local caches.
 */
package com.nordafen.im;

import android.view.View;

class ClearLocalListener implements android.view.View.OnClickListener {


    final ProductSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        SessionCache.getInstance().notifyDeleteAll();
        fragment.getContext().getDatabasePath(UserCenter.getInstance().getMessageDbName()).delete();
        // SQLite keeps its rollback journal beside the database under this name, so both files are
        // removed together.
        fragment.getContext().getDatabasePath((new StringBuilder()).append(UserCenter.getInstance().getMessageDbName()).append("-journal").toString()).delete();
        UserCenter.getInstance().clearLocalCaches();
    }

    ClearLocalListener(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
