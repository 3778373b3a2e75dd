/*
 * Shows the user's address book in an AddFriendContactsFragment, and on the title bar's search
 * button hides it and adds a SearchFragment fed with the contacts fragment's list. A contact
 * chosen in search and returned through onActivityResult is toggled in the address book and
 * updated in the search fragment. The back key counts presses: a first press with search showing
 * closes search and restores the list, and otherwise a second press finishes the activity.
 */
package com.nordafen.im.friends.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.nordafen.im.AddFriendContactsFragment;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.ContactItem;
import com.nordafen.im.R;
import com.nordafen.im.ReportContactsNavigator;
import com.nordafen.im.SearchFragment;

import java.util.List;

/** 用于显示用户通讯录的Activity */
public class ReportContactsActivity extends BaseTitleActivity {
	/** 通讯录的fragment */
	private AddFriendContactsFragment contactsFragment;
	/** 搜寻提示的fragment */
	private SearchFragment reportFragment;

	/** 封装好的联系人集合 */
	private List<ContactItem> contacts;

	/**
	 * Back-key presses since search was last closed; reset to 0 only when a press closes search.
	 */
	private int backPressCount;

	/**
	 * Static helpers let code holding only an activity reference restore the title bar and reach
	 * both fragments.
	 */
	public static void refresh(ReportContactsActivity activity) {
		activity.showTitleBar();
	}

	public static AddFriendContactsFragment getContactsFragment(ReportContactsActivity activity) {
		return activity.contactsFragment;
	}

	public static SearchFragment getReportFragment(ReportContactsActivity activity) {
		return activity.reportFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.add_frd_report_title);
		getRightButton().setBackground(getResources().getDrawable(R.drawable.main_btn_search_bg));
		getRightButton().setVisibility(View.VISIBLE);
		setContentView(R.layout.common_fragment_activity);
		// 创建通讯录显示用fragment
		contactsFragment = new AddFriendContactsFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, contactsFragment).commit();

		// commit only schedules the add, so this reads the list before the fragment has been
		// attached.
		this.contacts = contactsFragment.getContactList();
		// 初始化搜寻时提示用fragment
		reportFragment = new SearchFragment();
		reportFragment.setContacts(contacts);
		reportFragment.setItemListener(contactsFragment);
		reportFragment.setOnBackListener(new ReportContactsNavigator(this));
	}

	@Override
	protected void onRightButtonClick() {
		hideTitleBar();
		getSupportFragmentManager().beginTransaction().hide(contactsFragment).commit();
		// 如果 reportFragment 未加入到 activity 进行添加
		if (!reportFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, reportFragment).commit();
		}
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 记录返回键的点击次数
			backPressCount++;
			// 显示 title
			showTitleBar();
			switch (backPressCount) {
			case 1: {
				if (reportFragment.isVisible()) { // 如果当前 reportFragment
													// 是可显示的就先显示通讯录再将
													// reportFragment 最小化
					getSupportFragmentManager().beginTransaction().show(contactsFragment).commit();
					reportFragment.clearInput();
					getSupportFragmentManager().beginTransaction().remove(reportFragment).commit();
					// Resetting makes the next press count as the first again, so closing search
					// never counts toward leaving.
					backPressCount = 0;
					return true;
				}
				// With search not visible, the press falls through to the default back handling
				// below.
				break;
			}
			case 2:
				finish(); // 退出 activity
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (reportFragment != null) {
			// Only request code 1001 is handled, and the chosen contact is read from the search
			// fragment.
			if (requestCode == 1001) {
				ContactItem contactItem = reportFragment.getSelectedContact();
				if (contactItem != null) {
					this.contactsFragment.toggleSelection(contactItem);
					this.reportFragment.onContactUpdated(contactItem);
				}
			}
		}
	}
}
