/*
 * Click handler for the speed-test icon that starts a new measurement through the fragment's
 * runSpeedTest.
 */
package com.nordafen.im;

import android.view.View;

class SpeedTestClickListener implements android.view.View.OnClickListener {

    final ProductSettingsFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.runSpeedTest();
    }

    SpeedTestClickListener(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
