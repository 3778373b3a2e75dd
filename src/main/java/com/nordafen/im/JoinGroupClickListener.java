/*
 * Sends taps on the join button to JoinGroupFragment.join, which ignores them until a group id is
 * known.
 */
package com.nordafen.im;

import android.view.View;

class JoinGroupClickListener implements View.OnClickListener {
    final JoinGroupFragment fragment;

    JoinGroupClickListener(JoinGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.join();
    }
}
