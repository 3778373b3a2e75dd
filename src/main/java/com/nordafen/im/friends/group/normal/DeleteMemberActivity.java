/*
 * Hosts a GroupDeleteMembersFragment in a titled screen and passes it the launching intent's
 * extras. The right button tells the fragment to delete the members selected in it, and the back
 * button finishes the activity.
 */
package com.nordafen.im.friends.group.normal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.GroupDeleteMembersFragment;
import com.nordafen.im.R;

public class DeleteMemberActivity extends BaseTitleActivity {
	private GroupDeleteMembersFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setContentView(R.layout.common_fragment_activity);
		// Picks up a fragment restored after recreation, so onRightButtonClick still has a target
		// and no second copy is stacked in the container.
		fragment = (GroupDeleteMembersFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
		if (fragment != null) {
			return;
		}
		fragment = new GroupDeleteMembersFragment();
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
		// Relies on onCreate having set the field, either by lookup or by creating the fragment.
		fragment.deleteSelected();
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}

	private void initTitleBar() {
		setTitleText(R.string.add_frd_group_delete_members);
		setTitleTextColor(Color.WHITE);
		setTitleBarColor(0xff242225);
		setReturnButtonBackground(R.drawable.common_btn_back);
		setRightButtonText(R.string.common_operate_ok);
		getRightButton().setVisibility(View.VISIBLE);
	}
}
