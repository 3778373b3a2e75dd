/*
 * Shows the photo preview screen; on creation it only sets its layout as the content view, with no
 * other state or logic.
 */
package com.nordafen.im.snap.preview;

import android.os.Bundle;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.R;

public class PreviewPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
    }
}
