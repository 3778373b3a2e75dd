/*
 * Shows a row of five text-effect tiles and marks the selected one by its effect code. initView
 * inflates the panel, tags each tile with a code from 1001 to 1005, and routes the tiles' clicks
 * to onClick. onClick reads the tag and calls selectEffect, which moves the chosen marker, reports
 * the change to the single listener and then stores the new code in currentEffect.
 */
package com.nordafen.im.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nordafen.im.R;

import java.util.ArrayList;
import java.util.List;

public class ChatTextEffectsPannel extends LinearLayout implements View.OnClickListener {
    private ChatTextEffectWidget effectDefault;
    private ChatTextEffectWidget effectFlyIn;
    private ChatTextEffectWidget effectSpinning;
    private ChatTextEffectWidget effectJump;
    private ChatTextEffectWidget effectSplitOff;

    /**
     * Holds the same five tiles as the fields, kept in a list so that selection can update them
     * all in one loop.
     */
    private List<ChatTextEffectWidget> effectWidgets = new ArrayList<ChatTextEffectWidget>();

    /**
     * Code of the selected effect. It starts at 1001, the code given to the default tile.
     */
    private int currentEffect = 1001;

    private TextEffectListener listener;

    public ChatTextEffectsPannel(Context context) {
        super(context);
        initView(context);
    }

    public ChatTextEffectsPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatTextEffectsPannel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatTextEffectsPannel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Replaces any earlier listener, and null stops notifications.
     */
    public void setOnTextEffectListener(TextEffectListener listener) {
        this.listener = listener;
    }


    private void initView(Context context) {
        inflate(context, R.layout.chat_text_effects_pannel, this);

        effectDefault = (ChatTextEffectWidget) findViewById(R.id.effect_default);
        effectFlyIn = (ChatTextEffectWidget) findViewById(R.id.effect_fly_in);
        effectSpinning = (ChatTextEffectWidget) findViewById(R.id.effect_spinning);
        effectJump = (ChatTextEffectWidget) findViewById(R.id.effect_jump);
        effectSplitOff = (ChatTextEffectWidget) findViewById(R.id.effect_split_off);

        effectWidgets.add(effectDefault);
        effectWidgets.add(effectFlyIn);
        effectWidgets.add(effectSpinning);
        effectWidgets.add(effectJump);
        effectWidgets.add(effectSplitOff);

        // The codes are stored as boxed Integers under the chat_text_effect_flag key, and
        // selectEffect unboxes them for every tile in effectWidgets. Each tile is tagged here,
        // which that unboxing relies on.
        effectDefault.setTag(R.id.chat_text_effect_flag, 1001);
        effectFlyIn.setTag(R.id.chat_text_effect_flag, 1002);
        effectSpinning.setTag(R.id.chat_text_effect_flag, 1003);
        effectJump.setTag(R.id.chat_text_effect_flag, 1004);
        effectSplitOff.setTag(R.id.chat_text_effect_flag, 1005);

        for (View itemEffect : effectWidgets) {
            itemEffect.setOnClickListener(this);
        }
    }

    private void selectEffect(int textEffect) {
        // Clicking the tile that is already selected does nothing, so the listener hears only real
        // changes. Example: with 1001 current, clicking the fly-in tile (1002) shows its marker,
        // hides the other four, calls onEffectChanged(1002, 1001) and sets currentEffect to 1002.
        if (currentEffect != textEffect) {
            for (ChatTextEffectWidget widget : effectWidgets) {
                boolean equal = textEffect == (Integer) widget.getTag(R.id.chat_text_effect_flag);
                if (equal) {
                    widget.showChosen();
                } else {
                    widget.hideChosen();
                }
            }

            // The listener is notified before currentEffect is overwritten, so the old code can
            // still be passed as the second argument.
            if (listener != null) {
                listener.onEffectChanged(textEffect, currentEffect);
            }

            //update current effect
            currentEffect = textEffect;
        }
    }

    public interface TextEffectListener {
        public void onEffectChanged(int newTextEffect, int oldTextEffect);
    }


    @Override
    public void onClick(View v) {
        // Only tagged effect tiles count; any other view using this listener is ignored.
        if (v instanceof ChatTextEffectWidget) {
            if (v.getTag(R.id.chat_text_effect_flag) != null) {
                selectEffect((Integer) v.getTag(R.id.chat_text_effect_flag));
            }
        }
    }
}
