/*
 * Hosts the stranger list screen under the shared title bar. onCreate makes the status bar
 * transparent and sets the layout and title, the back button finishes the activity, and the right
 * button is ignored.
 */
package com.nordafen.im.stranger;

import android.os.Bundle;

import com.nordafen.im.BaseTitleActivity;
import com.nordafen.im.R;
import com.nordafen.im.StatusBarUtils;

public class StrangerActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景色为透明
        StatusBarUtils.setColor(this, R.color.common_color_transparent);

        setContentView(R.layout.stranger_activity);

        setTitleText(R.string.main_stranger_title);
    }

    @Override
    protected void onReturnButtonClick() {
        finish();
    }

    @Override
    protected void onRightButtonClick() {
        //do nothing
    }
}
