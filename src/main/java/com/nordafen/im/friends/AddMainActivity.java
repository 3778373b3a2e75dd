/*
 * Shows the add-friend screen: sets the title text, inflates the shared single-fragment layout and
 * hosts AddFriendFragment. The back button finishes the activity and the right button does
 * nothing.
 */
package com.nordafen.im.friends;

import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.AddFriendFragment;

/**
 * 添加好友主界面
 */
public class AddMainActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		setContentView(R.layout.common_fragment_activity);

		// Adds the fragment only on a fresh start, because a recreated activity gets the earlier
		// one restored.
		if (savedInstanceState == null) {
			AddFriendFragment addFriendFragment = new AddFriendFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, addFriendFragment).commit();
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
		setTitleText(R.string.add_frd_main_title);
	}
}
