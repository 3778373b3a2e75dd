package com.nordafen.im;

import android.view.View;

/**
 * A tap on a friend of the group picker, in the list or in the strip of picked avatars.
 */
class PickClickListener implements View.OnClickListener {
    final ContactSearchAdapter adapter;
    final User user;

    PickClickListener(ContactSearchAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        adapter.toggle(user);
    }
}
