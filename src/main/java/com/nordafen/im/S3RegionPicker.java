/*
 * Region picker that stores the picked region as a new S3 config and shows it on the settings
 * screen. The dialog is closed afterwards.
 */
package com.nordafen.im;

import com.nordafen.im.settings.SettingsFragment;

public class S3RegionPicker extends RegionPickerFragment {

    final SettingsFragment fragment;

    public S3RegionPicker(SettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onRegionPicked(String region) {
        // A fresh config is built, so fields not set below are not carried over from the previous
        // one.
        S3ConfigInfo s3Conf = new S3ConfigInfo();
        s3Conf.regionName = region;
        // Only cn-north-1 sets the cn key fields.
        if ("cn-north-1".equals(region)) {
            s3Conf.cnAccessKey = Base64Util.decodeBase64("QUtJQU9ZTVY1WFJBNEdXNkZPSUE=");
            s3Conf.cnSecretKey = Base64Util.decodeBase64("TVaSk60nQEc4lLFmO4V7OYPKIKSlPChXhUTpN8LDcjUhDWnnZdbzqV==");
        }
        // The bucket name is built from the region, for example us-east-1 gives
        // app-files.us-east-1.
        s3Conf.bucket = "app-files." + s3Conf.regionName;
        AccountPreferences.setS3Config(s3Conf);
        SettingsFragment.getS3TypeText(fragment).setText(region);
        SettingsFragment.getS3SwitcherDialog(fragment).dismiss();
    }


}
