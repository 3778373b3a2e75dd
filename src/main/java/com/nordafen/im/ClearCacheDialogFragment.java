/*
 * A three-option radio dialog that serves two settings, chosen by the type string passed to the
 * constructor: clearing cached messages by age, or picking a network option. initView runs from
 * onViewCreated. It adds the custom layout, attaches the check listener and labels the buttons for
 * the chosen type. The caller reads the result afterwards. clearSelectedCache deletes from
 * MessageCache for the checked option and returns its key, and getSelectedNetworkLabel stores an
 * account mode and returns the matching label. The OK and cancel hooks are empty here.
 */
package com.nordafen.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ClearCacheDialogFragment extends CommonDialogFragment {

    private RadioButton allButton;
    private RadioButton oneMonthButton;
    private RadioButton threeMonthButton;
    private RadioGroup radioGroup;

    /**
     * These are the display sizes for each cache option, read from the arguments in clear-cache
     * mode. They are package-private because ClearCacheCheckListener reads them directly.
     */
    String allSize;
    String oneMonthSize;
    String threeMonthSize;

    /**
     * type selects the branch in initView. value is the saved network label; only the two-argument
     * constructor sets it, and the network branch compares it with the button labels.
     */
    private String type;
    private String value;

    public ClearCacheDialogFragment(String settingType) {
        this.type = settingType;
    }

    public ClearCacheDialogFragment(String settingType, String value) {
        this.type = settingType;
        this.value = value;
    }

    /**
     * This field initializer runs during construction, so the listener holds this fragment before
     * any view exists. It is attached to the radio group in initView.
     */
    private RadioGroup.OnCheckedChangeListener checkListener = new ClearCacheCheckListener(this)  ;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(getActivity());
    }

    @Override
    public void onOkClicked() {
    }

    @Override
    public void onCancelClicked() {
    }

    private void initView(Context context) {
        super.setExpandToScreen(true);
        // addCustomView returns the inflated layout, and the radio group and buttons are looked up
        // in it.
        View view = addCustomView(context, R.layout.settings_clear_cache_dialog_fragment);
        radioGroup = (RadioGroup) view.findViewById(R.id.clear_chache_radio_group);
        allButton = (RadioButton) view.findViewById(R.id.clear_chache_all);
        oneMonthButton = (RadioButton) view.findViewById(R.id.clear_chache_one_month);
        threeMonthButton = (RadioButton) view.findViewById(R.id.clear_chache_three_month);
        // The listener is attached before any button is checked, so the setChecked calls in the
        // network branch also reach it. In that mode the size fields stay null, so the listener
        // changes nothing.
        radioGroup.setOnCheckedChangeListener(checkListener);

        // The three sizes come from the fragment arguments. Their keys are the same strings that
        // clearSelectedCache returns for each option.
        if (type.equals("clrear_cahche")) {
            allSize = getArguments().getString("clear_cache_all");
            oneMonthSize = getArguments().getString("clear_cache_one_month");
            threeMonthSize = getArguments().getString("clear_cache_three_month");
            // Only allSize is tested. When it is present, all three labels are formatted with
            // their sizes; otherwise the layout's own labels remain.
            if (!TextUtils.isEmpty(allSize)) {
                allButton.setText(getResources().getString(R.string.settings_clear_all, allSize));
                oneMonthButton.setText(getResources().getString(R.string.settings_clear_one_month, oneMonthSize));
                threeMonthButton.setText(getResources().getString(R.string.settings_clear_three_month, threeMonthSize));
            }
        } else if (type.equals("network_auto_play")) {
            String allStr = getResources().getString(R.string.settings_network_all);
            String oneMonthStr = getResources().getString(R.string.settings_network_wifi_only);
            String threeMonthStr = getResources().getString(R.string.settings_network_never);
            // Wi-Fi only is checked first as the default. Then the button whose label equals the
            // saved value is checked, and a value that matches neither of the first two labels
            // selects the third.
            oneMonthButton.setChecked(true);
            allButton.setText(allStr);
            oneMonthButton.setText(oneMonthStr);
            threeMonthButton.setText(threeMonthStr);
            if (value.equals(allStr)) {
                allButton.setChecked(true);
            } else if (value.equals(oneMonthStr)) {
                oneMonthButton.setChecked(true);
            } else {
                threeMonthButton.setChecked(true);
            }
        }
    }

    /**
     * Maps the checked button to an account mode (1, 2 or 3 for the first, second or third
     * button), stores it through AccountPreferences and returns that button's network label. With
     * nothing checked, nothing is stored and an empty string is returned.
     */
    public String getSelectedNetworkLabel() {
        String label = "";

        if (allButton.isChecked()) {
            AccountPreferences.setAccountMode(1);
            label = getResources().getString(R.string.settings_network_all);
        } else if (oneMonthButton.isChecked()) {
            AccountPreferences.setAccountMode(2);
            label = getResources().getString(R.string.settings_network_wifi_only);
        } else if (threeMonthButton.isChecked()) {
            AccountPreferences.setAccountMode(3);
            label = getResources().getString(R.string.settings_network_never);
        }

        return label;
    }

    /**
     * Deletes cached messages for the checked option and returns that option's key. All clears
     * everything, one month calls deleteBefore with 30 and three months with 90. With no button
     * checked, nothing is deleted and null is returned.
     */
    public String clearSelectedCache() {
        String value = null;
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.clear_chache_all: {
                MessageCache.getInstance().clearAll();
                value = "clear_cache_all";
                break;
            }
            case R.id.clear_chache_one_month: {
                MessageCache.getInstance().deleteBefore(30);
                value = "clear_cache_one_month";
                break;
            }
            case R.id.clear_chache_three_month: {
                MessageCache.getInstance().deleteBefore(90);
                value = "clear_cache_three_month";
                break;
            }
            default:
                break;
        }
        return value;
    }
}
