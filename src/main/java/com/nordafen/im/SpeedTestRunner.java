/*
 * Runnable that loadUserInfo queues so a speed test starts when the settings screen opens.
 */
package com.nordafen.im;

class SpeedTestRunner implements Runnable {


    final ProductSettingsFragment fragment;

    @Override
    public void run() {
        fragment.runSpeedTest();
    }

    SpeedTestRunner(ProductSettingsFragment productsettingsfragment) {
        fragment = productsettingsfragment;
    }
}
