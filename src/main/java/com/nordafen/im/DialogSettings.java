/*
 * Holds a dialog's title, message, item list, cancelable flag and extras and exposes them through
 * the BaseDialog.DialogConfig getters. A static block picks one Compat implementation by API level
 * once per class load. creator exposes a DialogSettingsFactory as the default config factory.
 */
package com.nordafen.im;

import android.os.Build;
import android.os.Bundle;

public class DialogSettings extends BaseDialog.DialogConfig {

    private String title;
    private CharSequence message;
    private CharSequence[] items;
    private boolean cancelable;

    private Bundle extras;

    private static Compat compat;

    static {
        // KITKAT_WATCH is API 20 and JELLY_BEAN is API 16. For example, a device on API 19 gets
        // CompatApi16, and one on API 15 gets CompatLegacy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            compat = new CompatApi20();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            compat = new CompatApi16();
        } else {
            compat = new CompatLegacy();
        }
    }

    public static final BaseDialog.DialogConfig.DefaultDialogConfig creator = new DialogSettingsFactory();

    interface Compat {
    }

    static class CompatApi20 implements Compat {
    }

    static class CompatApi16 implements Compat {
    }

    static class CompatLegacy implements Compat {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public CharSequence getMessage() {
        return message;
    }

    @Override
    public CharSequence[] getItems() {
        return items;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }
}
