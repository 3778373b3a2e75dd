/*
 * On a tap, starts the held item's share, using the context of the clicked view.
 */
package com.nordafen.im;

import android.view.View;

class ShareItemClickListener implements View.OnClickListener {
    final ShareHelper.ShareItem item;

    ShareItemClickListener(ShareHelper.ShareItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.share(v.getContext());
    }
}
