/*
 * Callbacks for record button state: reset, countdown ticks with a seconds value, and stop.
 */
package com.nordafen.im;

public interface RecordStateListener {
    void onRecordReset();

    void onCountdownTick(int seconds);

    void onRecordStop();
}
