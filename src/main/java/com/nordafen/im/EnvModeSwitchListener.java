/*
 * Handles the environment switch on the settings screen: it saves the choice in preferences,
 * applies it to CloudApi, and relabels the text view as "env mode: dev" when on or "env mode:
 * prod" when off.
 */
package com.nordafen.im;

import android.view.View;
import android.widget.TextView;

import com.nordafen.im.widget.SlipButton;

class EnvModeSwitchListener implements SlipButton.OnChangedListener {


    final TextView lambdaText;
    final ProductSettingsFragment fragment;

    @Override
    public void onChanged(View view, boolean flag) {
        AppPreferences.setLambdaMode(flag);
        CloudApi.setDevMode(flag);
        lambdaText.setText((new StringBuilder()).append("env mode: ").append(flag ? "dev" : "prod").toString());
    }

    EnvModeSwitchListener(ProductSettingsFragment productsettingsfragment, TextView textview) {
        fragment = productsettingsfragment;
        lambdaText = textview;
    }
}
