/*
 * Maps each camera theme to the assets and resources the recorder uses for it. createConfig gives
 * a theme either a video path under the app's videos directory or a pair of drawable ids.
 * getNameRes and getIconRes give the theme's label and thumbnail. NONE, which has no case in any
 * switch, gets an empty config, the "original" label and the original filter thumbnail. getThemes
 * supplies the theme order, which follows the enum declaration, and the static array behind it is
 * the class's only state.
 */
package com.nordafen.im;

import java.io.File;

public class CameraTheme {
    public static enum ThemeType {NONE, HEART, MALE, FEMALE, BUBBLE, CHRISTMAS, SNOW}

    /**
     * Same order as the enum constants. getThemes hands out this array itself, not a copy, so
     * writing into the returned array changes it for every later caller.
     */
    private static ThemeType[] themes = {ThemeType.NONE, ThemeType.HEART, ThemeType.MALE, ThemeType.FEMALE, ThemeType.BUBBLE, ThemeType.CHRISTMAS, ThemeType.SNOW};

    public static ThemeType[] getThemes() {
        return themes;
    }

    public static class ThemeConfig {
        public String videoPath;
        public int[] imageIds;
    }

    /**
     * Sets at most one of the two config fields. HEART, BUBBLE and SNOW get videoPath, and MALE,
     * FEMALE and CHRISTMAS get imageIds. NONE leaves both null, so callers must check which one is
     * present.
     */
    public static ThemeConfig createConfig(CameraTheme.ThemeType themeType) {
        CameraTheme.ThemeConfig mConfig = new CameraTheme.ThemeConfig();
        switch (themeType) {
            case HEART: {
                // The relative part uses a literal slash after the platform separator, so a videos
                // directory of /data/v yields /data/v/theme/theme_heart.mp4.
                mConfig.videoPath = AppStorage.getVideosDir().getPath() + File.separator + "theme/theme_heart.mp4";
                AppLog.info("ThemeFactory", mConfig.videoPath);
                break;
            }
            case BUBBLE: {
                mConfig.videoPath = AppStorage.getVideosDir().getPath() + File.separator + "theme/theme_bubble.mp4";
                AppLog.info("ThemeFactory", mConfig.videoPath);
                break;
            }
            case MALE: {
                // Each image theme has two drawables, and the array is built fresh on each call.
                mConfig.imageIds = new int[]{R.drawable.theme_bear_1, R.drawable.theme_bear_2};
                break;
            }
            case FEMALE: {
                mConfig.imageIds = new int[]{R.drawable.theme_bunny_1, R.drawable.theme_bunny_2};
                break;
            }
            case CHRISTMAS: {
                mConfig.imageIds = new int[]{R.drawable.theme_christmas_1, R.drawable.theme_christmas_2};
                break;
            }
            case SNOW: {
                mConfig.videoPath = AppStorage.getVideosDir().getPath() + File.separator + "theme/theme_snow.mp4";
                AppLog.info("ThemeFactory", mConfig.videoPath);
                break;
            }
            default:
        }

        return mConfig;
    }

    public static int getNameRes(CameraTheme.ThemeType themeType) {
        // Starts from the "original" label so that NONE, which has no case, returns it.
        int themeNameRes = R.string.camera_theme_original;
        switch (themeType) {
            case HEART: {
                themeNameRes = R.string.camera_theme_heart;
                break;
            }
            case BUBBLE: {
                themeNameRes = R.string.camera_theme_bubble;
                break;
            }
            case MALE: {
                themeNameRes = R.string.camera_theme_male;
                break;
            }
            case FEMALE: {
                themeNameRes = R.string.camera_theme_female;
                break;
            }
            case CHRISTMAS: {
                themeNameRes = R.string.camera_theme_christmas;
                break;
            }
            case SNOW: {
                themeNameRes = R.string.camera_theme_snow;
                break;
            }
            default:
        }
        return themeNameRes;
    }

    public static int getIconRes(CameraTheme.ThemeType themeType) {
        int iconRes = R.drawable.filter_thumb_original;
        switch (themeType) {
            case HEART: {
                iconRes = R.drawable.camera_theme_heart;
                break;
            }
            case BUBBLE: {
                iconRes = R.drawable.camera_theme_bubble;
                break;
            }
            case MALE: {
                iconRes = R.drawable.camera_theme_male;
                break;
            }
            case FEMALE: {
                iconRes = R.drawable.camera_theme_female;
                break;
            }
            case CHRISTMAS: {
                iconRes = R.drawable.camera_theme_christmas;
                break;
            }
            case SNOW: {
                iconRes = R.drawable.camera_theme_snow;
                break;
            }
            default:
        }
        return iconRes;
    }
}
