/*
 * Dispatches the record toolbar's buttons by view id, logging an analytics click for each before
 * acting. Back closes the screen and switch changes camera. Beauty toggles beauty mode, flash
 * cycles the flash, and filter and theme open their bottom panels. Unknown ids do nothing.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.snap.record.ToolbarFragment;

public class ToolbarClickListener implements View.OnClickListener {
    final ToolbarFragment toolbar;

    public ToolbarClickListener(ToolbarFragment toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickBack");
                toolbar.getActivity().finish();
                break;
            }
            case R.id.btn_switch: {
                // Logs the camera side before the switch, so "front" means the user is leaving the
                // front camera.
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickSwitchCam", CameraManager.isFrontCamera() ? "front" : "back");
                if (ToolbarFragment.getRecordFragment(toolbar).getToolbarListener() != null) {
                    // The switch itself runs through the fragment's toolbar listener and is
                    // skipped when none is set; the flash is cycled afterwards whether or not the
                    // switch ran.
                    ToolbarFragment.getRecordFragment(toolbar).getToolbarListener().onRecordStart();
                }
                ToolbarFragment.cycleFlashFor(toolbar);
                break;
            }
            case R.id.btn_beauty: {
                // Reports the mirroring state before the toggle, as on or off.
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickBeauty", CameraManager.isMirrored() ? "on" : "off");
                ToolbarFragment.toggleBeautyFor(toolbar);
                break;
            }
            case R.id.btn_flash: {
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickFlash");
                ToolbarFragment.cycleFlashFor(toolbar);
                break;
            }
            case R.id.btn_filter: {
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickFilters");
                ToolbarFragment.getFilterView(toolbar).show();
                break;
            }
            case R.id.btn_theme: {
                UIAnalyticsGroup.collectOnclick(toolbar.getActivity(), "UF_RecordClickThemes");
                ToolbarFragment.getThemeView(toolbar).show();
                break;
            }
            default:
                break;
        }
    }
}
