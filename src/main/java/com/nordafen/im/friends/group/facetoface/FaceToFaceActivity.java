/*
 * Hosts FaceToFaceFragment in the shared single-fragment layout under a bold face-to-face title.
 * The back button finishes the activity and the right button does nothing.
 */
package com.nordafen.im.friends.group.facetoface;

import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.FaceToFaceFragment;

public class FaceToFaceActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		setContentView(R.layout.common_fragment_activity);

		// Skipped after recreation, when the fragment manager restores the existing fragment
		// instead of a new one being added.
		if (savedInstanceState == null) {
			FaceToFaceFragment f2fFragment = new FaceToFaceFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, f2fFragment).commit();
		}
	}

	@Override
	protected void onRightButtonClick() {
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}

	private void initTitle() {
		setTitleText(R.string.add_frd_f2f_text_title);
		boldTitleText();
	}
}
