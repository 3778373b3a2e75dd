/*
 * Hosts a ProfileEditFragment in a common container under a titled bar; the back button finishes
 * the screen and activity results are passed on to the fragment.
 */
package com.nordafen.im.me.profile.edit;

import android.content.Intent;
import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.ProfileEditFragment;
import com.nordafen.im.R;

public class MyInforEditActivity extends BaseTitleActivity {
    private static final String TAG = MyInforEditActivity.class.getSimpleName();
    private ProfileEditFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_activity);
        setTitleString(getResources().getString(R.string.info_edit_title));
        // The fragment is added only on first creation; after recreation the restored instance
        // in the container is reused.
        if (savedInstanceState == null) {
            infoFragment = new ProfileEditFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_fragment, infoFragment)
                    .commit();
        } else {
            infoFragment = (ProfileEditFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_fragment);
        }
    }


    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests this activity started are handed to the fragment explicitly; the
        // null check covers a failed lookup after recreation, when infoFragment stays null.
        if (infoFragment != null) {
            infoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


}
