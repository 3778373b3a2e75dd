/*
 * Hosts the profile fragment in a single container and forwards activity results to it. On every
 * resume it either closes itself when no credentials are stored, or tells the fragment the user is
 * logged in.
 */
package com.nordafen.im.me.profile;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.R;
import com.nordafen.im.UserCenter;
import com.nordafen.im.BaseActivity;
import com.nordafen.im.MyProfileFragment;
import com.nordafen.im.StatusBarUtils;

public class MyProfileActivity extends BaseActivity {

    private MyProfileFragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.common_color_green);
        setContentView(R.layout.common_fragment_activity);
        if (savedInstanceState == null) {
            profileFragment = new MyProfileFragment();
            // Adds the profile fragment to the container on first creation; a recreated activity
            // reuses the restored fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.content_fragment, profileFragment).commit();
        } else {
            profileFragment = (MyProfileFragment) getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After recreation findFragmentById may return null if the container holds no fragment, so
        // the reference is checked before forwarding.
        if (profileFragment != null) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLoginState();
    }

    private void refreshLoginState() {
        // This runs on each resume, so if the credentials were cleared while another screen was on
        // top, this screen closes when it comes back.
        if (!isLoggedIn()) {
            finish();
        } else {
            profileFragment.updateLoginState(isLoggedIn());
        }
    }

    private boolean isLoggedIn() {
        return UserCenter.getInstance().hasCredentials();
    }
}
