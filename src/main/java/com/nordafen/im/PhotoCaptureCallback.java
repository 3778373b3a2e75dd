/*
 * Handles a finished photo shot. It checks that the photo file holds data, opens the photo preview
 * screen for it, and clears the toolbar's cancel flag that RecordTouchListener set when the tap
 * began the shot.
 */
package com.nordafen.im;

import android.content.Intent;

import com.nordafen.im.snap.base.OESGLView;
import com.nordafen.im.snap.preview.PreviewPhotoActivity;
import com.nordafen.im.snap.record.ToolbarFragment;

import java.io.File;

class PhotoCaptureCallback implements OESGLView.PhotoCallback {
    final RecordTouchListener touchListener;
    final String photoPath;

    PhotoCaptureCallback(RecordTouchListener touchListener, String photoPath) {
        this.touchListener = touchListener;
        this.photoPath = photoPath;
    }

    @Override
    public void onPhotoReady() {
        // A photo that was not saved opens no preview; the shutter takes touches again.
        if (new File(photoPath).length() == 0) {
            // RecordTouchListener ignores touches while this flag is set, so clearing it
            // re-enables the shutter.
            ToolbarFragment.setCancelFlag(touchListener.toolbar, false);
            return;
        }
        // Both the preview launch and the flag reset depend on the fragment still having a
        // context.
        if (touchListener.toolbar.getContext() != null) {
            Intent intent = new Intent(touchListener.toolbar.getContext(), PreviewPhotoActivity.class);
            intent.putExtra("preview_photo_path", photoPath);
            // Request code 256 tags the result, which comes back to the activity rather than the
            // fragment, because the activity starts the preview.
            touchListener.toolbar.getActivity().startActivityForResult(intent, 256);
            ToolbarFragment.setCancelFlag(touchListener.toolbar, false);
        }
    }
}
