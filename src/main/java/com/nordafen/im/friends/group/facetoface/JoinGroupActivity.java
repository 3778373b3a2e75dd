/*
 * Hosts JoinGroupFragment under the bold face-to-face title and passes it the launching intent's
 * extras. When a result for request code 1000 comes back, it reports the fragment's join outcome
 * to its own caller and closes.
 */
package com.nordafen.im.friends.group.facetoface;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.JoinGroupFragment;

public class JoinGroupActivity extends BaseTitleActivity {
	private JoinGroupFragment joinFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();

		// A fragment already in the container means the activity was recreated, so that fragment
		// is kept with its original arguments and no second copy is added.
		joinFragment = (JoinGroupFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (joinFragment != null) {
			setContentView(R.layout.common_fragment_activity);
			return;
		}

		Bundle args = getIntent().getExtras();

		joinFragment = new JoinGroupFragment();
		joinFragment.setArguments(args);

		setContentView(R.layout.common_fragment_activity);

		getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, joinFragment).commit();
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/*join group result*/
		if (requestCode == 1000 && joinFragment != null) {
			Intent ret = new Intent();
			Bundle backBundle = new Bundle();
			backBundle.putBoolean("is_join_success", joinFragment.isJoinSuccess());
			ret.putExtras(backBundle);
			setResult(1000, ret);
			finish();
		}
	}

}
