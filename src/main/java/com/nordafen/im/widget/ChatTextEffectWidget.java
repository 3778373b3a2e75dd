/*
 * Draws one selectable text-effect tile made of an image, a label and a chosen marker, all
 * inflated from a layout into this RelativeLayout. Every constructor funnels into initView, which
 * applies the optional XML attributes. After that, showChosen and hideChosen toggle the marker.
 */
package com.nordafen.im.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordafen.im.R;

public class ChatTextEffectWidget extends RelativeLayout {
    private ImageView effectImage;
    private ImageView chosenImage;
    private TextView effectText;

    public ChatTextEffectWidget(Context context) {
        super(context);

        initView(context, null);
    }

    public ChatTextEffectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public ChatTextEffectWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatTextEffectWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attaching with this as root makes the inflated views children of the widget, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.chat_text_effect_widget, this);

        effectImage = (ImageView) findViewById(R.id.effect_image);
        chosenImage = (ImageView) findViewById(R.id.effect_choosed);
        effectText = (TextView) findViewById(R.id.effect_text);


        // Without attributes, as from the one-argument constructor, the marker, image and text
        // keep whatever the layout gives them.
        if (attrs != null) {
            // Attributes are read by index: the code treats 0 as the chosen flag, 1 as the image
            // and 2 as the text, so these must follow the styleable's attribute order.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatTextEffectWidget);
            boolean chosen = a.getBoolean(0, false);
            int imageSrc = a.getResourceId(1, R.drawable.text_msg_effect_default);
            String text = a.getString(2);
            a.recycle();


            if (chosen) {
                chosenImage.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so the tile does not shift
                // when the selection changes.
                chosenImage.setVisibility(View.INVISIBLE);
            }

            effectImage.setImageResource(imageSrc);
            effectText.setText(text);
        }
    }

    public void showChosen() {
        chosenImage.setVisibility(View.VISIBLE);
    }

    public void hideChosen() {
        chosenImage.setVisibility(View.INVISIBLE);
    }
}
