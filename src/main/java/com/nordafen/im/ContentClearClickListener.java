/*
 * Clears one of the input fragment's text fields when its clear button is clicked, choosing the
 * nickname edit or the introduction edit by the clicked view's id. Any other view is ignored.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.me.profile.edit.InputContentFragment;

public class ContentClearClickListener implements View.OnClickListener {
    final InputContentFragment fragment;

    public ContentClearClickListener(InputContentFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_nickname_text:
                InputContentFragment.getNicknameEdit(fragment).setText("");
                break;
            case R.id.clear_introduction:
                InputContentFragment.getContentEdit(fragment).setText("");
                break;
            default:
                break;

        }
    }
}
