package com.nordafen.im.settings;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.R;

/**
 * The settings screen, opened from the My-profile menu: a title bar over {@link SettingsFragment},
 * which the layout declares.
 */
public class SettingsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_me_settings_activity);
        setTitleText(R.string.settings_tite);
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    protected void onReturnButtonClick() {
        // The return button closes the screen, back to wherever it was opened from.
        finish();
    }
}
