/*
 * Forwards a click to the seek data source's listener as a click on the message captured at
 * construction, and does nothing while no listener is set.
 */
package com.nordafen.im;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {

    final SeekAdapter dataSource;

    final ChatMessage message;


    ItemActionClickListener(SeekAdapter dataSource, ChatMessage message) {
        this.dataSource = dataSource;
        this.message = message;
    }

    @Override
    public void onClick(View v) {

        if (dataSource.listener != null) {
            dataSource.listener.onMessageClick(message);
        }

    }

}
