/*
 * Hosts the CloudSearchFragment declared in its layout and, on each resume, has it refresh the
 * friend status of its results before the base resume runs.
 */
package com.nordafen.im.friends.search;

import android.os.Bundle;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.R;

public class CloudSearchActivity extends BaseActivity {
	private CloudSearchFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_main_activity_search);
		searchFragment = (CloudSearchFragment) getSupportFragmentManager().findFragmentById(
				R.id.search_view);
	}

	@Override
	protected void onResume() {
		// 刷新一下adapter
		searchFragment.refreshAdapter();

		super.onResume();
	}
}
