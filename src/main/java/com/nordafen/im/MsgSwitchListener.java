/*
 * Handles the debug-log switch: it logs the change, sets the AppLog level to 2 when on or 6 when
 * off, and saves the choice so that initViews restores the same level next time.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.SlipButton;

class MsgSwitchListener implements SlipButton.OnChangedListener {

    final ProductSettingsFragment fragment;

    @Override
    public void onChanged(View view, boolean flag) {
        AppLog.d("Product", (new StringBuilder()).append("msgSwitch change = ").append(flag).toString());
        AppLog.setLevel(flag ? 2 : 6);
        AppPreferences.setDebugOpen(flag);
    }

    MsgSwitchListener(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
