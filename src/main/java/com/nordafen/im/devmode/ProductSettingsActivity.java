/*
 * Hosts ProductSettingsFragment under a "Product Settings" title bar. The back button finishes the
 * activity and the right button does nothing.
 */
package com.nordafen.im.devmode;

import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.ProductSettingsFragment;

/**
 * 修改product参数
 */
public class ProductSettingsActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_fragment_activity);
		setTitleString("Product Settings");

		// Adds the fragment only on a fresh start, because a recreated activity gets the earlier
		// fragment restored by the fragment manager.
		if (savedInstanceState == null) {
			ProductSettingsFragment settingsFragment = new ProductSettingsFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, settingsFragment).commit();
		}
	}

	@Override
	protected void onRightButtonClick() {
	}

	@Override
	protected void onReturnButtonClick() {
		finish();
	}
}
