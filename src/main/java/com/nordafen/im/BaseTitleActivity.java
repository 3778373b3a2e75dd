/*
 * Base activity that puts every subclass screen inside a shared title-bar layout. onCreate
 * installs common_activity_base_title, finds the title text and the return and right buttons, and
 * sends their clicks to the abstract onReturnButtonClick and onRightButtonClick hooks. Subclasses
 * call setContentView as usual, but the overrides insert the view into the content_view frame
 * under the bar instead of replacing the window. The layout params made there are kept, so
 * showTitleBar and hideTitleBar can later move only the content's top margin.
 */
package com.nordafen.im;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class BaseTitleActivity extends BaseActivity {

    /**
     * These view fields stay null until onCreate finds them, which is why the title and button
     * setters check for null first.
     */
    private TextView    titleText;
    private Button      returnButton;
    private Button      rightButton;
    private FrameLayout rightButtonView;
    private FrameLayout contentLayout;

    /**
     * Created by setContentView(View) and reused by showTitleBar and hideTitleBar, so those two
     * need setContentView to have run first.
     */
    private FrameLayout.LayoutParams contentParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version directly, because the overrides below add into
        // contentLayout, which hasn't been looked up yet.
        super.setContentView(R.layout.common_activity_base_title);

        contentLayout    = (FrameLayout) findViewById(R.id.content_view);
        titleText        = (TextView) findViewById(R.id.title_text);
        returnButton     = (Button) findViewById(R.id.return_view);
        rightButton      = (Button) findViewById(R.id.right_button);
        rightButtonView  = (FrameLayout) findViewById(R.id.right_button_view);

        rightButton.setOnClickListener(new RightButtonClickListener(this));
        returnButton.setOnClickListener(new ReturnButtonClickListener(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public  void setContentView(int layoutResID) {
        // Inflating with a null root drops the layout's own root params, so setContentView(View)
        // supplies full-size params instead.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public  void setContentView(View view) {
        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.TOP;
        // The top margin keeps the content below the title bar.
        contentParams.topMargin = (int) getResources().getDimension(R.dimen.common_44);
        // Inserts the content ahead of the last two children so they draw on top of it; with three
        // children, the view lands at index 1.
        contentLayout.addView(view, contentLayout.getChildCount() - 2, contentParams);
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    public  void showTitleBar() {
        findViewById(R.id.common_titlebar).setVisibility(View.VISIBLE);
        contentParams.topMargin = (int) getResources().getDimension(R.dimen.common_44);
    }

    public  void hideTitleBar() {
        findViewById(R.id.common_titlebar).setVisibility(View.GONE);
        // A zero margin lets the content take the space the hidden bar used.
        contentParams.topMargin = 0;
    }

    public  void setTitleBarColor(int colorId) {
        findViewById(R.id.common_titlebar).setBackgroundColor(colorId);
    }

    protected void setTitleTextSize(int resId) {
        if (titleText != null) {
            // The dimension is read as whole pixels and applied in px units, so it is not scaled
            // again as sp.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(resId));
        }
    }

    public  void setTitleText(int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    public  void setTitleTextColor(int colorId) {
        if (titleText != null) {
            titleText.setTextColor(colorId);
        }
    }

    public  void boldTitleText() {
        if (titleText != null) {
            titleText.getPaint().setFakeBoldText(true);
        }
    }

    public  void setTitleString(String text) {
        if (titleText != null) {
            titleText.setText(text);
        }
    }

    public  void setRightButtonText(int resId) {
        if (rightButton != null) {
            rightButton.setText(resId);
            // Setting text also makes the right button visible.
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public  void setRightButtonString(String text) {
        if (rightButton != null) {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public  void setReturnButtonBackground(int resId) {
        if (returnButton != null) {
            returnButton.setBackgroundResource(resId);
            returnButton.setVisibility(View.VISIBLE);
        }
    }

    public Button getRightButton() {
        return rightButton;
    }

    protected abstract void onRightButtonClick();

    protected abstract void onReturnButtonClick();

}
