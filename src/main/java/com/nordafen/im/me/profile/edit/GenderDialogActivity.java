/*
 * Shows a pop-up menu with three gender choices and a cancel item, and returns the tapped choice's
 * visible text to the caller as the "gender_content" extra with RESULT_OK. One click listener,
 * built with this activity, is shared by all four items; the static getters and selectGender give
 * that listener the item views and the finishing step. The labels come from string resources in
 * initViews, so the returned value is the localized label text. Every exit through finish plays
 * the same slide animations.
 */
package com.nordafen.im.me.profile.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordafen.im.BaseActivity;
import com.nordafen.im.GenderMenuClickListener;
import com.nordafen.im.R;
import com.nordafen.im.StatusBarUtils;

public class GenderDialogActivity extends BaseActivity {
    private TextView notSpecifiedItem;
    private TextView maleItem;
    private TextView femaleItem;
    private TextView menuCancel;
    private RelativeLayout menuItem2Layout;
    /**
     * Created with the object, before onCreate, and holds this activity; initViews attaches this
     * one instance to all four menu views.
     */
    private View.OnClickListener clickListener = new GenderMenuClickListener(this);

    // Accessors used by the menu click listener.
    public static TextView getNotSpecifiedItem(GenderDialogActivity activity) {
        return activity.notSpecifiedItem;
    }

    /**
     * The view's current text becomes the result, so it should be one of the three labelled items
     * and not the cancel view.
     */
    public static void selectGender(GenderDialogActivity activity, TextView view) {
        activity.finishWithGender(view);
    }

    public static TextView getMaleItem(GenderDialogActivity activity) {
        return activity.maleItem;
    }

    public static TextView getFemaleItem(GenderDialogActivity activity) {
        return activity.femaleItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, android.R.color.transparent);
        setContentView(R.layout.profile_avatar_menu);
        initViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the override applies to this exit, whether it comes from a
        // selection or any other path that calls finish.
        overridePendingTransition(R.anim.popup_show_from_bottom,
                R.anim.popup_hide_from_top);
    }

    private void finishWithGender(TextView v) {
        // Text is read at tap time, so tapping the male item returns exactly the edit_gender_male
        // string that initViews put there.
        String gender = v.getText().toString();
        Intent resultIntent = new Intent();
        resultIntent.putExtra("gender_content", gender);
        // The result is set before finish so the caller's onActivityResult receives it.
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void initViews() {
        notSpecifiedItem = (TextView) findViewById(R.id.menu_item1);
        maleItem = (TextView) findViewById(R.id.menu_item2);
        femaleItem = (TextView) findViewById(R.id.menu_item3);
        menuCancel = (TextView) findViewById(R.id.menu_cancle);
        menuItem2Layout = (RelativeLayout) findViewById(R.id.menu_itemm2_layout);
        notSpecifiedItem.setOnClickListener(clickListener);
        maleItem.setOnClickListener(clickListener);
        femaleItem.setOnClickListener(clickListener);
        menuCancel.setOnClickListener(clickListener);
        // These labels are also the values sent back, so changing a string here changes what the
        // caller receives.
        notSpecifiedItem.setText(getResources().getString(R.string.edit_gender_not_specifed));
        menuItem2Layout.setVisibility(View.VISIBLE);
        maleItem.setText(getResources().getString(R.string.edit_gender_male));
        femaleItem.setText(getResources().getString(R.string.edit_gender_female));
    }


}
