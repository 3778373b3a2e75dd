/*
 * Toggles the flash screen's agree checkbox on click and stores the new state under
 * key_flash_view_check_box_state. It then redraws the box and enables the start button only while
 * the box is checked.
 */
package com.nordafen.im;

import android.content.Context;
import android.view.View;

import com.nordafen.im.main.flash.FlashView;

public class FlashCheckBoxListener implements View.OnClickListener {
    final Context context;
    final FlashView flashView;

    public FlashCheckBoxListener(FlashView flashView, Context context) {
        this.flashView = flashView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        FlashView.setAgreeChecked(this.flashView, Boolean.valueOf(!FlashView.getAgreeChecked(this.flashView).booleanValue()));
        // Each read after the flip sees the new value, so the stored, drawn and enabled states all
        // match.
        new PreferenceStore(this.context).setBoolean("key_flash_view_check_box_state", FlashView.getAgreeChecked(this.flashView).booleanValue());
        FlashView.callUpdateCheckbox(this.flashView);
        FlashView.setStartEnabled(this.flashView, FlashView.getAgreeChecked(this.flashView).booleanValue());
    }
}
