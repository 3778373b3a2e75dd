/*
 * Hosts a CreateGroupSearchFragment for picking members in a titled screen. The title bar's right
 * confirm button calls the fragment's submit, and the back button finishes the activity. The
 * fragment receives the launching intent's extras as its arguments.
 */
package com.nordafen.im.friends.group.normal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.CreateGroupSearchFragment;
import com.nordafen.im.R;

public class AddMemberActivity extends BaseTitleActivity {

	private CreateGroupSearchFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setContentView(R.layout.common_fragment_activity);
		// After recreation the framework has already restored the fragment into the container, so
		// it is reused here and not added a second time.
		fragment = (CreateGroupSearchFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (fragment != null) {
			return;
		}
		fragment = new CreateGroupSearchFragment();
		if (getIntent() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				fragment.setArguments(extras);
			}
		}
		getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment)
				.commit();
	}

	@Override
	protected void onRightButtonClick() {
		fragment.submit();
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}

	private void initTitleBar() {
		setTitleText(R.string.common_tip_friend);
		setTitleTextColor(Color.WHITE);
		// Opaque ARGB colour: alpha 0xff, then RGB 0x242225.
		setTitleBarColor(0xff242225);
		setReturnButtonBackground(R.drawable.common_btn_back);
		setRightButtonText(R.string.add_frd_confirm);
		getRightButton().setVisibility(View.VISIBLE);
	}
}
