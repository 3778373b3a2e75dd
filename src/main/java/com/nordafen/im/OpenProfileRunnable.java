/*
 * Merges the tapped cloud user into UserManager first, then starts the prepared profile intent
 * from the adapter's activity.
 */
package com.nordafen.im;

import android.content.Intent;

class OpenProfileRunnable implements Runnable{
    final Intent intent ;
    final CloudItemClickListener outer;
    OpenProfileRunnable(CloudItemClickListener outer,Intent intent){
        this.outer=outer;
        this.intent=intent;
    }
    @Override
    public void run() {
        UserManager.getInstance().mergeUser(outer.user);
        outer.adapter.context.startActivity(intent);
    }
}
