/*
 * Developer settings screen. onViewCreated first wires the views and then loads data. initViews
 * binds the debug and environment switches to their saved preferences and attaches click listeners
 * for the speed test, cloud clear, local clear and cloud reload. loadUserInfo queues one task that
 * fills in user details and the key hash, and another that starts a speed test. Those listeners
 * and tasks call back into runSpeedTest and getKeyHash.
 */
package com.nordafen.im;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordafen.im.widget.SlipButton;

import java.security.MessageDigest;

/**
 * 产品设置界面
 */
public class ProductSettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        // With a null parent, the layout root's layout params are not resolved against the
        // container.
        return layoutinflater.inflate(R.layout.product_settings_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews(view);
        loadUserInfo(view);
    }

    private void initViews(final View rootView) {
        SlipButton msgSwitch = (SlipButton) rootView.findViewById(R.id.debug_switch_button);
        // The saved flag is also applied to AppLog here, so the log level matches the switch
        // before the user touches it.
        boolean flag = AppPreferences.isDebugOpen();
        msgSwitch.setChecked(AppPreferences.isDebugOpen());
        msgSwitch.setVisibility(View.VISIBLE);
        AppLog.setLevel(flag ? 2 : 6);
        msgSwitch.setOnChangedListener(new MsgSwitchListener(this));
        final TextView lambdaText = (TextView) rootView.findViewById(R.id.lambda_switch);
        SlipButton lambdaSwitch = (SlipButton) rootView.findViewById(R.id.lambda_switch_button);
        lambdaSwitch.setChecked(AppPreferences.isLambdaMode());
        lambdaSwitch.setVisibility(View.VISIBLE);
        lambdaSwitch.setOnChangedListener(new EnvModeSwitchListener(this, lambdaText));
        rootView.findViewById(R.id.net_speed_test_icon).setOnClickListener(new SpeedTestClickListener(this));
        rootView.findViewById(R.id.clear_cloud).setOnClickListener(new ClearCloudListener(this));

        rootView.findViewById(R.id.clear_local).setOnClickListener(new ClearLocalListener(this));

        rootView.findViewById(R.id.reload_cloud).setOnClickListener(new ReloadCloudListener(this));
    }

    final void runSpeedTest() {
        NetworkSpeedTester.measureSpeed(getActivity(), new SpeedTestCallback(this));
    }

    public String getKeyHash() {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which is needed for the signatures array
            // to be filled.
            PackageInfo packageinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 64);
            Signature signatures[] = packageinfo.signatures;
            // Only the first signature is hashed, since the loop returns on its first pass; an
            // empty array or any exception ends with "".
            for (int i = 0; i < signatures.length; i++) {
                Signature signature = signatures[i];
                MessageDigest messagedigest = MessageDigest.getInstance("SHA");
                messagedigest.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the text with a newline.
                String s = Base64.encodeToString(messagedigest.digest(), 0);
                AppLog.e("Product", (new StringBuilder()).append("key========").append(s).toString());
                return s;
            }

        } catch (Exception exception) {
            AppLog.e("Product", exception.toString());
        }
        return "";
    }

    private void loadUserInfo(View rootView) {
        TaskRunner.execute(new UserInfoCallback(this, rootView));
        TaskRunner.execute(new SpeedTestRunner(this));
    }


}
