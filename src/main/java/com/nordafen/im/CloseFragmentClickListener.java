/*
 * Click listener that finishes the activity hosting the title fragment, closing the whole screen
 * rather than only the fragment.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.base.BaseTitleFragment;

public class CloseFragmentClickListener implements View.OnClickListener {

    final BaseTitleFragment fragment;

    public CloseFragmentClickListener(BaseTitleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
