package com.talnero.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.nordafen.im.R;

/**
 * The in-app web page, started by the action com.talnero.action.WEB_CLIENT (terms, privacy) or
 * by a server command (extras "url", "web_title", and the share texts "title", "msg",
 * "webpage"): the browser with a share button on its title bar.
 */
public class WebClientActivity extends BrowserActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rightView = (FrameLayout) findViewById(R.id.right_button_view);
        // The share button goes into the title bar's right slot. onRightButtonClick does nothing,
        // so taps arrive through onClick.
        View.inflate(this, R.layout.browser_web_client_right_button, rightView);
        findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        share();
    }
}
