/*
 * Hosts the first-login profile fragment and keeps the user here until a nickname is set. Both the
 * return button and the back key show a toast while the fragment has no nickname. With a nickname,
 * the return button syncs the profile through UserCenter with a ProfileSyncCallback, while the
 * back key falls through to default handling without syncing.
 */
package com.nordafen.im.me.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nordafen.im.FirstLoginProfileFragment;
import com.nordafen.im.FlashActivity;
import com.nordafen.im.ProfileSyncCallback;
import com.nordafen.im.R;
import com.nordafen.im.UserCenter;

public class RegisterProfileActivity extends FlashActivity {

    private FirstLoginProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        profileFragment = (FirstLoginProfileFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        if (profileFragment == null) {
            profileFragment = new FirstLoginProfileFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, profileFragment).commit();
        }
        setTitleString(getResources().getString(R.string.signup_profile_title));
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onReturnButtonClick() {
        // If profileFragment is null, this check is skipped and the profile is submitted.
        if (profileFragment != null && !profileFragment.hasNickname()) {
            String toastMsg = getResources().getString(R.string.profile_no_nickname);
            Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        } else {
            submitProfile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (profileFragment != null && !profileFragment.hasNickname()) {
                String toastMsg = getResources().getString(R.string.profile_no_nickname);
                Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
                // Returning true stops the back press, so the activity stays open until a nickname
                // exists.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result goes to a ProfileSyncCallback built with this activity; this method does not
     * finish the activity itself.
     */
    private void submitProfile() {
        UserCenter.getInstance().syncWithCloud(new ProfileSyncCallback(this));
    }
}
