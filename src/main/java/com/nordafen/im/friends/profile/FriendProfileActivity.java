/*
 * Shows a user's profile by hosting a FriendProfileFragment. The fragment is built from the
 * intent's extras on first creation and reused after recreation, and activity results are
 * forwarded to it.
 */
package com.nordafen.im.friends.profile;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.FriendProfileFragment;
import com.nordafen.im.R;
import com.nordafen.im.StatusBarUtils;

/** 显示某个用户资料的Activity */
public class FriendProfileActivity extends BaseActivity {
	private Bundle arguments;
	private FriendProfileFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, R.color.search_result_keyword_color);
		setContentView(R.layout.common_fragment_activity);
		fragment = (FriendProfileFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (fragment == null) {
			initFragment();
		}
	}

	private void initFragment() {
		fragment = new FriendProfileFragment();
		String mUserId = getIntent().getStringExtra("user_id");
		boolean needRefresh = getIntent().getBooleanExtra("need_refresh", false);
		// When the intent has extras, the whole bundle is handed over as is. When it has none,
		// both reads above fell back to their defaults, so the new bundle holds a null user_id and
		// need_refresh false.
		arguments = getIntent().getExtras();
		if (arguments == null) {
			arguments = new Bundle();
			arguments.putString("user_id", mUserId);
			arguments.putBoolean("need_refresh", needRefresh);
		}
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, fragment)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fragment != null) {
			// Results reach the fragment before the base class handles them.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
