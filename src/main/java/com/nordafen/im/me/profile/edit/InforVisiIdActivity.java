/*
 * Hosts the ID-editing fragment declared in its layout and ties the title bar to it: the confirm
 * button submits the entered ID through the fragment, and leaving hides the soft keyboard first.
 */
package com.nordafen.im.me.profile.edit;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.R;

public class InforVisiIdActivity extends BaseTitleActivity {
    private InforVisiIdFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_me_info_visiid_activity);
        initViews();
    }

    @Override
    protected void onRightButtonClick() {
        fragment.submitVisiId();
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    public void finish() {
        // The fragment comes from the layout lookup in initViews and is used without a null check,
        // so that layout must contain infor_visiid_fragment.
        fragment.hideKeyboard();
        super.finish();
    }

    private void initViews() {
        fragment = (InforVisiIdFragment) getSupportFragmentManager().findFragmentById(R.id.infor_visiid_fragment);
        setRightButtonString(getResources().getString(R.string.edit_confirm_text));
        setTitleString(getResources().getString(R.string.edit_seeya_id));
    }

}
