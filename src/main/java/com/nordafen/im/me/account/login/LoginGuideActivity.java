/*
 * Shows a guide layout and sends clicks on both its skip and go buttons to a single listener
 * object built with this activity.
 */
package com.nordafen.im.me.account.login;

import android.os.Bundle;
import android.view.View;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.LoginGuideClickListener;
import com.nordafen.im.R;

public class LoginGuideActivity extends BaseActivity {

    private View skipButton;
    private View goButton;
    private View.OnClickListener clickListener = new LoginGuideClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_contacts_guide_fragment);
        initViews();
    }

    private void initViews() {
        skipButton = findViewById(R.id.skip);
        goButton = findViewById(R.id.go);
        // Both buttons share one listener, so that listener must tell them apart by the view it is
        // given.
        skipButton.setOnClickListener(clickListener);
        goButton.setOnClickListener(clickListener);
    }
}
