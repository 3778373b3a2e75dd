/*
 * Hosts the single-user chat details fragment in a titled activity, passing it only the "user_id"
 * string from the launching intent. On recreation the restored fragment is reused and only the
 * layout is set, so two copies are never added. Any other intent extras are dropped.
 */
package com.nordafen.im.chat.detail;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.ChatDetailsFragment;
import com.nordafen.im.R;

public class ChatUserDetailActivity extends BaseTitleActivity {

	private ChatDetailsFragment userDetailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTitle();
		userDetailFragment = (ChatDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (userDetailFragment != null) {
			setContentView(R.layout.common_fragment_activity);
			return;
		}
		userDetailFragment = new ChatDetailsFragment();
		// A missing extra gives null, which is still stored under "user_id" in a fresh bundle.
		String userId = getIntent().getStringExtra("user_id");
		Bundle args = new Bundle();
		args.putString("user_id", userId);
		userDetailFragment.setArguments(args);
		setContentView(R.layout.common_fragment_activity);
		getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.content_fragment, userDetailFragment)
		.commit();
	}


	@Override
	protected void onRightButtonClick() {
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}

	private void setupTitle() {
		setTitleText(R.string.common_tip_details_title);
	}
}
