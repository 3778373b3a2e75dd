/*
 * Receives a speed test result and shows it on the settings screen as "Speed Test: " followed by
 * the result.
 */
package com.nordafen.im;

import android.widget.TextView;

class SpeedTestCallback implements NetworkSpeedTester.SpeedTestResultCallback {

    final ProductSettingsFragment fragment;

    @Override
    public void onResult(String s) {
        // The result can arrive after the fragment's view is gone; getView is then null and the
        // result is dropped.
        if (fragment.getView() != null) {
            TextView textview = (TextView) fragment.getView().findViewById(R.id.net_speed_test);
            textview.setText((new StringBuilder()).append("Speed Test: ").append(s).toString());
        }
    }

    SpeedTestCallback(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
