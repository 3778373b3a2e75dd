/*
 * Click handler that empties its fragment's visi ID field, whichever view it is attached to.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.profile.edit.InforVisiIdFragment;

public class VisiIdClearClickListener implements View.OnClickListener {
    final InforVisiIdFragment fragment;

    public VisiIdClearClickListener(InforVisiIdFragment editFragment){
        this.fragment = editFragment;
    }

    @Override
    public void onClick(View v) {
        InforVisiIdFragment.getVisiIdEdit(fragment).setText("");
    }
}
