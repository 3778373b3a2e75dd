/*
 * Handles the two buttons on the photo preview screen: back closes the screen, and send returns
 * the photo path to the screen that opened it.
 */
package com.nordafen.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nordafen.im.snap.preview.PreviewPhotoFragment;

public class PreviewPhotoClickListener implements View.OnClickListener {
    final PreviewPhotoFragment fragment;

    public PreviewPhotoClickListener(PreviewPhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                // Finishing without setResult leaves the caller with the default canceled result.
                fragment.getActivity().finish();
                break;
            }
            case R.id.btn_send: {
                Intent intent = new Intent();
                // Uses the same key the preview was opened with, so the caller reads the path back
                // under one name.
                intent.putExtra("preview_photo_path", PreviewPhotoFragment.getPhotoPath(fragment));
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.getActivity().finish();
                break;
            }
        }
    }
}
