/*
 * Shared click handler for the flash screen's login and register buttons. It tells them apart by
 * view id, opens the matching activity from the FlashView's activity, and records an analytics
 * click event with a name specific to each button.
 */
package com.nordafen.im;

import android.content.Intent;
import android.view.View;

import com.nordafen.im.main.flash.FlashView;
import com.nordafen.im.me.account.login.LoginActivity;
import com.nordafen.im.me.account.register.RegisterActivity;

public class FlashLoginClickListener implements View.OnClickListener {
    final FlashView flashView;

    public FlashLoginClickListener(FlashView flashView) {
        this.flashView = flashView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Any other view id falls to the default case and does nothing, so only the login and
        // register buttons have an effect.
        switch (v.getId()) {
            case R.id.login:
                intent = new Intent(FlashView.getActivity(this.flashView), LoginActivity.class);
                FlashView.getActivity(this.flashView).startActivity(intent);
                // The event is recorded after startActivity has been called for the login screen.
                UIAnalyticsMoments.collectOnclick(FlashView.getActivity(this.flashView), "UF_MainFlashLaunchLogin");
                return;
            case R.id.register:
                intent = new Intent(FlashView.getActivity(this.flashView), RegisterActivity.class);
                FlashView.getActivity(this.flashView).startActivity(intent);
                UIAnalyticsMoments.collectOnclick(FlashView.getActivity(this.flashView), "UF_MainFlashLaunchRegister");
                return;
            default:
                return;
        }
    }
}
