/*
 * Title-bar activity with a transparent status bar and title bar whose title buttons do nothing.
 * The content view's background image is set in onResume and removed in onStop, so the drawable is
 * held only while the screen can be visible.
 */
package com.nordafen.im;

import android.os.Bundle;

public class FlashActivity extends BaseTitleActivity
{
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setTitleTextSize(R.dimen.common_text_size_20sp);
        StatusBarUtils.setStatusBarColor(this.getWindow(), this.getResources().getColor(R.color.common_color_transparent));
        this.setTitleBarColor(this.getResources().getColor(R.color.common_color_transparent));
        this.initFlash();
    }
    
    private void initFlash() {
    }
    
    @Override
    protected void onRightButtonClick() {
    }
    
    @Override
    protected void onReturnButtonClick() {
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        this.findViewById(R.id.content_view).setBackgroundResource(R.drawable.main_flash_bg);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Resource id 0 clears the background.
        this.findViewById(R.id.content_view).setBackgroundResource(0);
    }
}
