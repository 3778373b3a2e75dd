/*
 * Hides the audio record widget after its animation ends; INVISIBLE keeps its layout space, so the
 * views around it do not shift.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;

public class InvisibleOnAnimationEnd extends AnimatorListenerAdapter {

    final ChatFragment fragment;

    public InvisibleOnAnimationEnd(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ChatFragment.getAudioRecordWidget(fragment).setVisibility(View.INVISIBLE);
    }

}
