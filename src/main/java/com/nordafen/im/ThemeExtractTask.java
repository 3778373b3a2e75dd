/*
 * Copies every asset file under the theme folder into a theme subfolder of the videos directory,
 * logging each name. An IOException raised in the try block stops the copy, so files after the
 * point of failure are skipped, and logs one error.
 */
package com.nordafen.im;

import com.nordafen.im.main.MainActivity;

import java.io.File;
import java.io.IOException;

public class ThemeExtractTask extends TaskRunner.NamedTask {
    final MainActivity activity;

    public ThemeExtractTask(MainActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String themeDir = FileStores.getVideosDir().getPath() + File.separator + "theme";
            LogUtil.i("UI.MainActivity", "theme path=" + themeDir);
            String[] files = activity.getAssets().list("theme");
            if (files.length > 0) {
                for (String file : files) {
                    LogUtil.i("UI.MainActivity", "theme name=" + file);
                    TimeAndAssetUtils.copyAssetToFile(activity, "theme" + File.separator + file, themeDir, file, false);
                }
            }
        } catch (IOException e) {
            LogUtil.e("UI.MainActivity", "Fail to extract theme resource.");
        }
    }
}
