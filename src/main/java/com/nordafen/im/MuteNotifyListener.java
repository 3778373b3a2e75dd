/*
 * Reacts to the mute switch with a toast that reports the new state, checked or unchecked, with a
 * duration argument of 3000. It changes no settings.
 */
package com.nordafen.im;

import android.view.View;

import com.nordafen.im.widget.SlipButton;

class MuteNotifyListener implements SlipButton.OnChangedListener {
    final ChatDetailsFragment fragment;

    MuteNotifyListener(ChatDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(View v, boolean checked) {
        if (checked) {
            ToastUtils2.showToast(fragment.getContext(), "mute check now", 3000);
        } else {
            ToastUtils2.showToast(fragment.getContext(), "mute uncheck now", 3000);
        }
    }
}
