/*
 * Hosts the group chat details fragment in a titled activity, forwarding the launching intent's
 * extras unchanged as the fragment's arguments. When the fragment manager already holds a fragment
 * in the content container, as after the activity is recreated, only the layout is set. No second
 * fragment is added in that case.
 */
package com.nordafen.im.chat.detail;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.GroupChatDetailsFragment;
import com.nordafen.im.R;

public class ChatGroupDetailsActivity extends BaseTitleActivity {

	private GroupChatDetailsFragment detailsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupTitle();
		// A non-null result means the fragment manager restored the fragment, and it already
		// carries its original arguments.
		detailsFragment = (GroupChatDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (detailsFragment != null) {
			setContentView(R.layout.common_fragment_activity);
			return;
		}
		detailsFragment = new GroupChatDetailsFragment();
		// With no intent or no extras the fragment is added with no arguments at all.
		if (getIntent() != null) {
			Bundle args = getIntent().getExtras();
			if (args != null) {
				detailsFragment.setArguments(args);
			}
		}
		setContentView(R.layout.common_fragment_activity);
		getSupportFragmentManager()
		.beginTransaction()
		.add(R.id.content_fragment, detailsFragment)
		.commit();
	}


	/**
	 * No action is bound to the title bar's right button here.
	 */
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
