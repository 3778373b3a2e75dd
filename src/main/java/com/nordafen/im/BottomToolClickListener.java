/*
 * Click handler that hides the bottom tool view it was built with, whatever view was actually
 * clicked.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.filter.CommonBottomToolView;

public class BottomToolClickListener implements View.OnClickListener {
    final CommonBottomToolView view;

    public BottomToolClickListener(CommonBottomToolView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hide();
    }
}
