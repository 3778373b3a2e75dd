package com.nordafen.im;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.nordafen.im.chat.ChatFragment;

/**
 * Makes the text input panel visible once the animation finishes.
 */
public class ShowOnAnimationEnd extends AnimatorListenerAdapter {

    final ChatFragment fragment;

    public ShowOnAnimationEnd(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set only at the end, so the panel stays hidden while the animation runs.
        ChatFragment.getTextInputPanel(fragment).setVisibility(View.VISIBLE);
    }

}
