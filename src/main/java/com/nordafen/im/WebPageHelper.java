package com.nordafen.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talnero.browser.WebClientActivity;

/**
 * Opens a page in the in-app web client under the given title.
 */
public class WebPageHelper {
    public static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, WebClientActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("web_title", title);
        // startActivity from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
