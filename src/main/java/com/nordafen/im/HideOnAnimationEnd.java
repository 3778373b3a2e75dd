/*
 * Removes the text input panel from layout once its animation ends; GONE, unlike INVISIBLE, frees
 * the space it took.
 */
package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;

public class HideOnAnimationEnd extends AnimatorListenerAdapter {

    final ChatFragment fragment;

    public HideOnAnimationEnd(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ChatFragment.getTextInputPanel(fragment).setVisibility(View.GONE);
    }

}
